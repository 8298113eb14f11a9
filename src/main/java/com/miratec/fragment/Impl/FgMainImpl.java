/*
 * Fetches home page data through Api and forwards each successful reply's data string to an FgMain
 * held weakly. getMenu and getBanner are independent single requests. getPtoken starts a chain: it
 * stores the new ptoken and calls Api.initHeadMap(false), then calls getShopInfo, which saves the
 * shop info and calls getKucunStats, whose data reaches infoCallBack. Each reply passes through
 * UIHelper.format, and only its success branch carries data on. onError and onCancel are empty in
 * every method, so a failed request calls no receiver.
 */
package com.miratec.fragment.Impl;

import android.content.Context;

import com.miratec.Manage.ShopManager;
import com.miratec.Manage.UserManager;
import com.miratec.Utils.JsonUtil;
import com.miratec.Utils.UIHelper;
import com.miratec.base.Api;
import com.miratec.base.MainApplication;
import com.miratec.bean.BaseUserInfo;
import com.miratec.callBack.https;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxStringCallback;

import java.lang.ref.WeakReference;

/**
 * Requests home page data and hands the results to an FgMain. Only a weak reference is kept, so
 * the request does not hold the receiver; a reply that comes after it was collected is dropped.
 */
public class FgMainImpl {
    /**
     * Stays null after the no-argument constructor. getMenu, getBanner and getKucunStats
     * dereference it, so those need the one-argument constructor.
     */
    WeakReference<FgMain> impl;

    public FgMainImpl() {
    }

    public FgMainImpl(FgMain impl) {
        this.impl = new WeakReference<FgMain>(impl);
    }

    //获取首页分类
    public void getMenu() {
        FgMain fgMain = impl.get();
        Api.getInstance().menu(new RxStringCallback() {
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
                        fgMain.menuCallBack(true, data);
                    }

                    @Override
                    public void fail(String msg) {
                        // A failed menu reply is the only failure in this class that the user
                        // sees, as a centred message; every other fail branch is empty.
                        UIHelper.showCenterMsg(msg);
                    }
                });
            }
        });
    }
    //获取首页Banner
    public void getBanner() {
        Api.getInstance().getStaticAdvertInfo( new RxStringCallback() {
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
                        FgMain fgMain = impl.get();
                        if (fgMain != null) {
                            // The banner data goes to the receiver as the raw data string, without
                            // parsing here.
                            fgMain.adCallBack(data);
                        }
                    }

                    @Override
                    public void fail(String msg) {
                    }
                });
            }
        });
    }
    //获取ptoken
    public void getPtoken(Context context) {
        // The shop id comes from the application context. The context parameter is only passed
        // on to getShopInfo.
        Api.getInstance().getPToken(ShopManager.getShopId(MainApplication.getInstance().getApplicationContext()), new RxStringCallback() {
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
                        // If the key is missing, the concatenation yields the text "null" and that
                        // is stored as the ptoken.
                        String  ptoken= JsonUtil.toMap(data).get("ptoken")+"";
                        // The ptoken is stored before the header map is reinitialised and before
                        // shop info is requested.
                        ShopManager.updatePtoken(MainApplication.getInstance().getApplicationContext(), ptoken);
                        Api.initHeadMap(false);
                        // Shop info is requested only after a successful ptoken reply, and the
                        // caller's context is passed along for saving it.
                        getShopInfo(context);
                    }

                    @Override
                    public void fail(String msg) {
                    }
                });
            }
        });
    }
    //店铺信息
    public void getShopInfo(Context mContext) {
        Api.getInstance().shopUserInfo( new RxStringCallback() {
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
                        BaseUserInfo baseUserInfo = JsonUtil.toObject(data, BaseUserInfo.class);
                        // The shop info is saved before the stock statistics are requested, so
                        // getKucunStats runs from this chain only after a successful shop info
                        // reply.
                        UserManager.saveShopInfo(mContext, baseUserInfo);
                        getKucunStats();
                    }

                    @Override
                    public void fail(String msg) {
                    }
                });
            }
        });
    }
     //库存统计信息
    public void getKucunStats() {
        // Takes no arguments and can also be called on its own; its data always goes to
        // infoCallBack.
        Api.getInstance().kucunStats( new RxStringCallback() {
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
                        FgMain fgMain = impl.get();
                        if (fgMain != null) {
                            // When reached through getPtoken, the chain ends here with the stock
                            // statistics.
                            fgMain.infoCallBack(data);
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
