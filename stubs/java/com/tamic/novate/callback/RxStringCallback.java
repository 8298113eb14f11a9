/* Replacement for Novate's string callback, written for this project: onNext receives the
 * response body as text, on the main thread. */
package com.tamic.novate.callback;

public abstract class RxStringCallback extends ResponseCallback {

    public abstract void onNext(Object tag, String response);
}
