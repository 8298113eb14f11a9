/*
 * Issues five independent requests through Api. UIHelper.format routes each successful reply to
 * one FgMind method: logged-in shop info to userInfoCallBack, the no-ptoken variant to
 * userInfoNotLoginCallBack, messages to getPageCallBack, the customer service list to keInfo and
 * app info to info. Only getKfInfo parses the data before handing it over; the rest pass the data
 * string unchanged. Failures never reach the receiver: getKfInfo only hides its loading indicator,
 * and getAppInfo only shows a generic error from onError.
 */
package com.miratec.fragment.Impl;

import android.app.Activity;

import com.miratec.Utils.JsonUtil;
import com.miratec.Utils.UIHelper;
import com.miratec.base.Api;
import com.miratec.bean.CustomerKf;
import com.miratec.callBack.https;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxStringCallback;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Requests profile, message, customer service and app data for an FgMind. Each reply reads the
 * weak reference when it arrives, and is dropped if the FgMind was collected meanwhile.
 */
public class FgMindImpl {
    /**
     * Left null by the no-argument constructor. Every success branch reads it, so the receiver
     * must be supplied through the other constructor.
     */
    WeakReference<FgMind> impl;

    public FgMindImpl() {
    }
    public FgMindImpl(FgMind impl) {
        this.impl = new WeakReference<FgMind>(impl);
    }

    //已经登录获取个人信息
    public void getUserInfo() {
        // Calls the same Api.shopUserInfo request as FgMainImpl.getShopInfo, but only forwards the
        // data and does not save it.
        Api.getInstance().shopUserInfo(new RxStringCallback() {
            @Override
            public void onError(Object tag, Throwable e) {
            }
            @Override
            public void onCancel(Object tag, Throwable e) {
            }
            @Override
            public void onNext(Object tag, String response) {
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        FgMind fgMind = impl.get();
                        if (fgMind != null) {
                            fgMind.userInfoCallBack(data);
                        }
                    }

                    @Override
                    public void fail(String msg) {
                    }
                });
            }
        });
    }

    public void getNoPTokenUserInfo() {
        // Uses the separate no-ptoken shop info request and reports to userInfoNotLoginCallBack,
        // so the two replies reach different callbacks.
        Api.getInstance().shopUserInfoNoPtoken(new RxStringCallback() {
            @Override
            public void onError(Object tag, Throwable e) {
            }
            @Override
            public void onCancel(Object tag, Throwable e) {
            }
            @Override
            public void onNext(Object tag, String response) {
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        FgMind fgMind = impl.get();
                        if (fgMind != null) {
                            fgMind.userInfoNotLoginCallBack(data);
                        }
                    }

                    @Override
                    public void fail(String msg) {
                    }
                });
            }
        });
    }

    public  void getMsg(){
        // Always passes 1 to Api.getMsg, so repeated calls issue the same request.
        Api.getInstance().getMsg(1,new RxStringCallback() {
            @Override
            public void onError(Object tag, Throwable e) {

            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }

            @Override
            public void onNext(Object tag, String response) {
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        FgMind fgMind = impl.get();
                        if (fgMind != null) {
                            fgMind.getPageCallBack(data);
                        }
                    }

                    @Override
                    public void fail(String msg) {
                    }
                });

            }
        });
    }

    /**
     * The loading indicator shown here is hidden whatever the outcome; on success after the list
     * is parsed and before it is handed over.
     */
    public void getKfInfo(Activity activity) {
      UIHelper.showLoading(activity);
        Api.getInstance().getKfInfo(new RxStringCallback() {
            @Override
            public void onError(Object tag, Throwable e) {
                UIHelper.hideLoading();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                UIHelper.hideLoading();
            }

            @Override
            public void onNext(Object tag, String response) {
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        // The only reply in this class turned into typed objects: a list of
                        // CustomerKf parsed from the data string.
                        List<CustomerKf> customerKfs = JsonUtil.toList(data, CustomerKf.class);
                        UIHelper.hideLoading();
                        FgMind fgMind = impl.get();
                        if (fgMind != null) {
                            // If the receiver was collected, the list is still parsed and the
                            // loading indicator still hidden, but nothing is delivered.
                            fgMind.keInfo( customerKfs);
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        UIHelper.hideLoading();
                    }
                });

            }
        });
    }


    public void getAppInfo() {
        Api.getInstance().getAppInfo(new RxStringCallback() {
            @Override
            public void onError(Object tag, Throwable e) {
           // This is the only error path in this class that the user sees; a fail reply here stays
           // silent.
           UIHelper.showErrorMsg();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }

            @Override
            public void onNext(Object tag, String response) {
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        FgMind fgMind = impl.get();
                        if (fgMind != null) {
                            fgMind.info(data);
                        }
                    }

                    @Override
                    public void fail(String msg) {
                    }
                });

            }
        });
    }

}
