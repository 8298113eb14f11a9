/* Replacement for Novate's callback base, written for this project: every request callback
 * (RxStringCallback, RxFileCallBack) hears errors and cancels through it, on the main thread. */
package com.tamic.novate.callback;

import com.tamic.novate.Throwable;

public abstract class ResponseCallback {

    public abstract void onError(Object tag, Throwable e);

    public abstract void onCancel(Object tag, Throwable e);
}
