/*
 * Runs the two steps of a reset by phone: sendCode asks Api to send a code to the phone, and
 * checkCode submits the phone and code for checking. Each reply is parsed and passed to the
 * ResetPwd view as a flag with the server message. The two calls share only the weak view
 * reference and enforce no order between them.
 */
package com.miratec.aty.erpPwd.impl;

import com.miratec.Utils.UIHelper;
import com.miratec.base.Api;
import com.miratec.callBack.https;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxStringCallback;

import java.lang.ref.WeakReference;

/**
 * Sends and checks codes for ResetPwd. Build it with the one-argument constructor, because the
 * no-argument one leaves impl null. A reply that comes after the ResetPwd was collected is
 * dropped.
 */
public class ResetPwdImpl {

    private WeakReference<ResetPwd> impl;

    public ResetPwdImpl() {
    }

    public ResetPwdImpl(ResetPwd impl) {
        this.impl = new WeakReference<>(impl);
    }

    public void checkCode(String phone, String code) {
        Api.getInstance().checkCode(phone, code, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // The check reply is parsed with UIHelper.format, while the send reply in sendCode
                // uses UIHelper.bbhFormat, so the two endpoints are read by different parsers.
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        ResetPwd view = impl.get();
                        if (view != null) {
                            // Unlike InitPwdImpl, success forwards msg and drops data.
                            view.checkCode(true,msg);
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        ResetPwd view = impl.get();
                        if (view != null) {
                            view.checkCode(false,msg);
                        }
                    }
                });
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }

            // Errors on the check are silent: the view is not called and no message is shown,
            // unlike the error path of sendCode.
            @Override
            public void onError(Object tag, Throwable e) {

            }
        });
    }

    public void sendCode(String phone) {
        Api.getInstance().sendCode(phone, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                UIHelper.bbhFormat(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        ResetPwd view = impl.get();
                        if (view != null) {
                            view.sendCode(true, msg);
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        ResetPwd view = impl.get();
                        if (view != null) {
                            view.sendCode(false, msg);
                        }
                    }
                });
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }

            @Override
            public void onError(Object tag, Throwable e) {
                // Only this error branch hides the loading indicator here; the success and fail
                // branches leave it as it is.
                UIHelper.hideLoading();
                UIHelper.showErrorMsg();
            }
        });
    }
}
