/*
 * Sends each login-related request through the shared Api instance and turns the reply into a call
 * on the phoneLogin listener. A UIHelper parser first splits each reply string into success(msg,
 * data) or fail(message). Only success paths reach the listener, except in getCode, which reports
 * both outcomes through one callback with a flag. Cancellation is ignored in every method, and
 * network errors are ignored in every method but loginByCode. getPtoken also saves the new token
 * and calls Api.initHeadMap(false) before it notifies the listener.
 */
package com.miratec.aty.login.Impl;

import com.miratec.Manage.ShopManager;
import com.miratec.Utils.JsonUtil;
import com.miratec.Utils.UIHelper;
import com.miratec.base.Api;
import com.miratec.base.MainApplication;
import com.miratec.callBack.https;
import com.tamic.novate.callback.RxStringCallback;

import java.lang.ref.WeakReference;

/**
 * Runs login-related requests and passes the parsed results to a phoneLogin. The listener is held
 * only weakly, so a pending request alone does not keep it reachable; a reply that comes after it
 * was collected is not passed on.
 */
public class phoneLoginImpl {
    /**
     * Set only by the listener constructor. It is read afresh with get() on every reply, so each
     * callback checks for null before use.
     */
    WeakReference<phoneLogin> impl;

    public phoneLoginImpl() {

    }

    public phoneLoginImpl(phoneLogin phoneLogin) {
        impl = new WeakReference<>(phoneLogin);
    }

    public void getCode(String phone) {
        // The reply is parsed with UIHelper.bbhFormat, not UIHelper.format as in the other
        // requests here. Cancellation and network errors produce no callback, so the listener
        // hears nothing in those cases.
        Api.getInstance().getCode(phone, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                UIHelper.bbhFormat(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        phoneLogin listener = impl.get();
                        if (listener != null) {
                            // Success reports true with the reply data, while fail below reports
                            // false with the error message through this same callback. The
                            // listener tells the two apart only by the flag.
                            listener.getCodeCallBack(true, data);
                        }
                    }

                    @Override
                    public void fail(String message) {
                        phoneLogin listener = impl.get();
                        if (listener != null) {
                            listener.getCodeCallBack(false, message);
                        }
                    }
                });
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }

    /**
     * 验证码登录
     */
    public void loginByCode(String phone, String code, String openId) {
        Api.getInstance().loginByCode(phone, code, openId, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        // Loading is hidden in every branch. Only a success reaches the listener;
                        // a failure or a network error is shown here.
                        UIHelper.hideLoading();
                        phoneLogin listener = impl.get();
                        if (listener != null) {
                            listener.loginByCode(msg,data);
                        }
                    }

                    @Override
                    public void fail(String message) {
                        UIHelper.hideLoading();
                        UIHelper.showCenterMsg(message);
                    }
                });
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                // A network error hides loading and shows UIHelper's generic error text.
                // Cancellation above does nothing, so loading stays as it was.
                UIHelper.hideLoading();
                UIHelper.showErrorMsg();
            }
        });
    }



    /**
     * 获取已登录用户的信息
     */
    public void getUserInfo() {
        // Only a successful reply reaches the listener, as userInfoCallBack. A failed reply, a
        // cancellation or a network error is ignored and shows no message.
        Api.getInstance().shopUserInfo(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        phoneLogin listener = impl.get();
                        if (listener != null) {
                            listener.userInfoCallBack(data);
                        }
                    }

                    @Override
                    public void fail(String message) {

                    }
                });
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }

    //未登录使用的用户信息
    public void getNoPTokenUserInfo() {
        // Same flow as getUserInfo, but through shopUserInfoNoPtoken, and success goes to
        // userInfoNotLoginCallBack instead.
        Api.getInstance().shopUserInfoNoPtoken(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        phoneLogin listener = impl.get();
                        if (listener != null) {
                            listener.userInfoNotLoginCallBack(data);
                        }
                    }

                    @Override
                    public void fail(String message) {

                    }
                });
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }

    //ptoken
    public void getPtoken() {
        // The shop id is read through ShopManager with the application context, so no Activity
        // context is needed here.
        Api.getInstance().getPToken(ShopManager.getShopId(MainApplication.getInstance().getApplicationContext()), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        // data is parsed into a map and its ptoken entry is turned into a string.
                        // If the entry is absent, the concatenation yields the text "null", which
                        // is then stored as is.
                        String ptoken = JsonUtil.toMap(data).get("ptoken") + "";
                        ShopManager.updatePtoken(MainApplication.getInstance().getApplicationContext(), ptoken);
                        // The token is saved before Api.initHeadMap(false) runs and before the
                        // listener is called, so code run from the listener finds the new token
                        // already stored.
                        Api.initHeadMap(false);
                        phoneLogin listener = impl.get();
                        if (listener != null) {
                            listener.getPtokenCallBack(data);
                        }
                    }

                    @Override
                    public void fail(String message) {
                        // A failed reply shows the server message, but the listener is not told.
                        UIHelper.showCenterMsg(message);
                    }
                });
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {

            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {

            }
        });
    }
}
