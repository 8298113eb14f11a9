/*
 * Sends a new shop password to the server through Api.initShopPwd and reports the outcome to an
 * initPwd view. The reply goes through UIHelper.format. On success the view gets true with the
 * response data, and on failure it gets false with the message. A transport error only shows a
 * generic error message and never reaches the view.
 */
package com.miratec.aty.erpPwd.impl;

import com.miratec.Utils.UIHelper;
import com.miratec.base.Api;
import com.miratec.callBack.https;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxStringCallback;

import java.lang.ref.WeakReference;

public class InitPwdImpl {

    /**
     * Held weakly so a pending request does not keep the view alive; a reply that comes after the
     * view was collected is dropped.
     */
    private WeakReference<initPwd> impl;

    /**
     * Leaves impl null, while the request callbacks in initPwd call impl.get(), so instances that
     * send requests come from the one-argument constructor.
     */
    public InitPwdImpl() {
    }

    public InitPwdImpl(initPwd impl) {
        this.impl = new WeakReference<>(impl);
    }

    public void initPwd(String pwd) {
        Api.getInstance().initShopPwd(pwd, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        initPwd view = impl.get();
                        if (view != null) {
                            // Success passes the data part and fail passes the message, so the
                            // view's second argument means different things depending on the flag.
                            view.initPwd(true, data);
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        initPwd view = impl.get();
                        if (view != null) {
                            view.initPwd(false, msg);
                        }
                    }
                });
            }

            // A cancelled request reaches neither the view nor the user.
            @Override
            public void onCancel(Object tag, Throwable e) {

            }

            @Override
            public void onError(Object tag, Throwable e) {
                UIHelper.showErrorMsg();
            }
        });

    }

}
