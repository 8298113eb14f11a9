package com.miratec.aty.erpPwd.impl;

import com.miratec.Utils.UIHelper;
import com.miratec.base.Api;
import com.miratec.callBack.https;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxStringCallback;

import java.lang.ref.WeakReference;

/**
 * Sends and checks codes for ResetPwd. Build it with the one-argument constructor, because the
 * no-argument one leaves impl null.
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
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        // Success passes msg and does not use data.
                        impl.get().checkCode(true,msg);
                    }

                    @Override
                    public void fail(String msg) {
                        impl.get().checkCode(false,msg);
                    }
                });
            }

            // Cancel and error produce no callback to ResetPwd.
            @Override
            public void onCancel(Object tag, Throwable e) {

            }

            @Override
            public void onError(Object tag, Throwable e) {

            }
        });
    }

    public void sendCode(String phone) {
        Api.getInstance().sendCode(phone, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // Unlike checkCode, this response is parsed with bbhFormat instead of format.
                UIHelper.bbhFormat(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        impl.get().sendCode(true, msg);
                    }

                    @Override
                    public void fail(String msg) {
                        impl.get().sendCode(false, msg);
                    }
                });
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }

            @Override
            public void onError(Object tag, Throwable e) {

            }
        });
    }
}
