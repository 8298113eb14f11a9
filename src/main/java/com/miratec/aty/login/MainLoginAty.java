/*
 * Login entry screen with three routes. Phone login opens PhoneLoginAty; the wx route and the
 * one-key route first ask for runtime permissions. The wx result comes back through EventBus as a
 * "wxlogin" event, and the one-key route gets a token from PhoneNumberAuthHelper. Once the server
 * accepts either route, setUInfo stores the token and shop id, then fetches user info, going
 * through getPtoken first when the shop is open. The saved user info ends in goMain, which
 * replaces this screen with MainActivity.
 */
package com.miratec.aty.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miratec.Manage.ShopManager;
import com.miratec.Manage.UserManager;
import com.miratec.R;
import com.miratec.Utils.JsonUtil;
import com.miratec.Utils.UIHelper;
import com.miratec.aty.MainActivity;
import com.miratec.base.Api;
import com.miratec.base.BaseActivity;
import com.miratec.base.MainApplication;
import com.miratec.bean.BaseUserInfo;
import com.miratec.bean.EventMsg;
import com.miratec.callBack.https;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.orhanobut.logger.Logger;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxStringCallback;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.shadow.ShadowTextView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainLoginAty extends BaseActivity {

    /**
     * Created in sdkInit, so it stays null until the one-key route passes its permission check,
     * which is why onDestroy tests it.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Built again on each sdkInit call and handed to the helper through getInstance.
     */
    private TokenResultListener mTokenResultListener;
    @BindView(R.id.tv_phone)
    ShadowTextView tv_phone;
    @BindView(R.id.tv_wx)
    TextView tv_wx;
    @BindView(R.id.tv_one_key)
    TextView tv_one_key;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, and MessageEvent gets the wxlogin event only
        // while this registration holds.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The helper outlives this screen: it must not keep a listener that points here.
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.setAuthListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void allowData() {
        statusLayoutManager.showContent();
    }

    @Override
    public void initView() {
        // Stored shop info is cleared whenever this screen builds its views, before any login
        // route can store new values.
        ShopManager.clearInfo(mContext);
    }


    @Override
    public void initClick() {
        //进入手机号登录
        UIHelper.preventRepeatedClick(tv_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, PhoneLoginAty.class));
            }
        });

        //微信登录
        UIHelper.preventRepeatedClick(tv_wx, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage read and write are requested before the wx route starts, and only
                // onGranted continues toward login.
                AndPermission.with(mContext)
                        .runtime()
                        .permission(
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                        ).rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                        // The request resumes only through executor.execute on the positive
                        // button; the negative button has no callback, so choosing it just closes
                        // the dialog and the request goes no further.
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext)
                                .content("为确保已接收到的图片,视频等内容可以正常浏览,帮帮虎需要申请手机的存储权限,并对部分历史数据重新加载")
                                .negativeText("取消")
                                .positiveText("确定")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        executor.execute();
                                    }
                                });
                        builder.build().show();
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        UIHelper.showMsg("因为您拒绝授予权限,无法体验该功能,请手动打开权限窗口");
                    }
                }).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // When the client is not installed, a one-button dialog is shown and the
                        // route stops there.
                        if (mApp.api.isWXAppInstalled()) {
                            mApp.req();
                        } else {
                            new MaterialDialog.Builder(mContext)
                                    .content("检测到您还没安装微信客户端,请下载安装")
                                    .negativeText("好的")
                                    .build()
                                    .show();
                        }
                    }
                }).start();
            }
        });

        //一键登录
        UIHelper.preventRepeatedClick(tv_one_key, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oneKeyLogin();
            }
        });

    }

    private void oneKeyLogin() {

        // Adds READ_PHONE_STATE to the storage pair used by the wx route; the rationale, denial
        // and grant handling otherwise match it, and a grant starts sdkInit.
        AndPermission.with(mContext)
                .runtime()
                .permission(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.READ_PHONE_STATE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                ).rationale(new Rationale<List<String>>() {
            @Override
            public void showRationale(Context context, List<String> data, final RequestExecutor executor) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext)
                        .content("为确保已接收到的图片,视频等内容可以正常浏览,帮帮虎需要申请手机的存储权限,并对部分历史数据重新加载")
                        .negativeText("取消")
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                executor.execute();
                            }
                        });
                builder.build().show();
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                UIHelper.showMsg("因为您拒绝授予权限,无法体验该功能,请手动打开权限窗口");
            }
        }).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                sdkInit("YOUR_AUTH_SDK_INFO");
            }
        }).start();
    }

    public void sdkInit(String authSdkInfo) {

        // Only code 600000 leads to a login; the other two listed codes are only logged, and any
        // other code that reaches onTokenSuccess is ignored.
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                TokenRet tokenRet = null;
                // Parsing and the code checks share one try block, so any exception thrown there
                // is printed and the login stops without a message to the user.
                try {
                    tokenRet = TokenRet.fromJson(ret);
                    if ("600001".equals(tokenRet.getCode())) {
                        Log.i("TAG", "唤起授权页成功：" + ret);
                    }
                    if ("600024".equals(tokenRet.getCode())) {
                        Logger.e("终端支持认证");
                    }

                    if ("600000".equals(tokenRet.getCode())) {
                        Log.i("TAG", "获取token成功");
                        // The listener is detached and the helper's login page closed before the
                        // server call, so later token events cannot start a second login.
                        mPhoneNumberAuthHelper.setAuthListener(null);
                        mPhoneNumberAuthHelper.quitLoginPage();
                        // Exchanges the helper token for a server login; success continues in
                        // setUInfo, failure shows the server message, and an error shows a generic
                        // one.
                        Api.getInstance().oneKeyLogin(tokenRet.getToken(), new RxStringCallback() {
                            @Override
                            public void onNext(Object tag, String response) {
                                UIHelper.format(response, new https() {
                                    @Override
                                    public void success(String msg, String data) {
                                        setUInfo(data);
                                    }

                                    @Override
                                    public void fail(String msg) {
                                        UIHelper.showCenterMsg(msg);
                                    }
                                });
                            }

                            @Override
                            public void onCancel(Object tag, Throwable e) {

                            }

                            @Override
                            public void onError(Object tag, Throwable e) {
                                UIHelper.showErrorMsg();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                // The raw result string from the helper is shown to the user as it is.
                UIHelper.showCenterMsgShort(ret);
            }
        };

        //使用AuthSDKInfo初始化
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(MainLoginAty.this, mTokenResultListener);
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(false);
        // The SDK info is set before getResultWithToken, the first call that asks the helper for a
        // token.
        mPhoneNumberAuthHelper.setAuthSDKInfo(authSdkInfo);
        getResultWithToken();
    }

    public void getResultWithToken() {
        // Needs the helper that sdkInit creates; token results arrive in mTokenResultListener
        // rather than here.
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
        //核心方法
        mPhoneNumberAuthHelper.getLoginToken(mContext, 5000);
    }


    private void setUInfo(String data) {

        Map statuMap = JsonUtil.toMap(data);
        // String concatenation turns a missing token key into the text "null" rather than a null
        // reference, and the same holds for the shop ids below.
        String token = statuMap.get("token") + "";

        ShopManager.updateToken(mContext, token);

        //管理员
        JSONArray AdminShopList = (JSONArray) statuMap.get("AdminShopList");
        //子店
        JSONArray ChildShopList = (JSONArray) statuMap.get("ChildShopList");

        // Only the first entry of each list is used. If both lists have entries, the child shop's
        // id is written second and wins: admin id 7 and child id 12 leave shop id 12.
        if (AdminShopList.size() > 0) {
            JSONObject shop = (JSONObject) AdminShopList.get(0);
            String shopId = shop.get("id") + "";
            ShopManager.updateShopId(mContext, shopId);
        }

        if (ChildShopList.size() > 0) {
            JSONObject shop = (JSONObject) ChildShopList.get(0);
            String shopId = shop.get("id") + "";
            ShopManager.updateShopId(mContext, shopId);
        }

        // Runs after the token and shop id are stored in ShopManager; getPtoken calls it again
        // once the ptoken is stored.
        Api.initHeadMap(false);

        //获取门店信息
        if (ShopManager.checkIsOpen(mContext)) {
            // An open shop takes the longer chain getPtoken, getPtokenCallBack, getUserInfo,
            // userInfoCallBack. A shop that is not open skips the ptoken and uses a different
            // user-info endpoint.
            getPtoken();
        } else {
            getNoPTokenUserInfo();
        }

    }

    //获取店铺信息,但是店铺没有开户
    public void getNoPTokenUserInfo() {
        // goMain is reached only on success. Fail, cancel and error leave the user on this screen;
        // a failure shows the server's message.
        Api.getInstance().shopUserInfoNoPtoken(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        userInfoNotLoginCallBack(data);
                    }

                    @Override
                    public void fail(String msg) {
                        UIHelper.showCenterMsg(msg);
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

    public void userInfoNotLoginCallBack(String data) {
        // Both user-info paths end the same way: parse into BaseUserInfo, save it through
        // UserManager, then move on to the main screen.
        BaseUserInfo userInfo = JsonUtil.toObject(data, BaseUserInfo.class);
        UserManager.saveShopInfo(mContext, userInfo);
        goMain();
    }


    /**
     * The data argument is ignored; this method is only the step between storing the ptoken and
     * fetching user info.
     */
    public void getPtokenCallBack(String data) {
        getUserInfo();
    }

    public void userInfoCallBack(String data) {
        BaseUserInfo userInfo = JsonUtil.toObject(data, BaseUserInfo.class);
        UserManager.saveShopInfo(mContext, userInfo);
        goMain();
    }

    private void goMain() {
        // Calling finish() after starting MainActivity removes this login screen from the back
        // stack.
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }


    /*wx回调*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(EventMsg msg) {
        // Only the "wxlogin" message is handled; any other message falls through the switch with
        // no effect. The event carries the wx code in getObj.
        String message = msg.getMsg();

        switch (message) {
            case "wxlogin":

                String code = (String) msg.getObj();
                // Trades the code for an openId and an isBind flag. A bound account logs in with
                // loginByWx and continues in setUInfo; an unbound one is sent to PhoneLoginAty
                // with the openId in the "obj" extra.
                Api.getInstance().getOpenIdByCode(code, new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String response) {
                        UIHelper.format(response, new https() {
                            @Override
                            public void success(String msg, String data) {
                                // Inside this callback, msg is the server's message string,
                                // shadowing the EventMsg parameter of MessageEvent.
                                Map statusMap = JsonUtil.toMap(data);
                                boolean isBind = (boolean) statusMap.get("isBind");
                                String openId = (String) statusMap.get("openId");
                                if (isBind) {//绑定了微信--->微信登录
                                    Api.getInstance().loginByWx(openId, new RxStringCallback() {
                                        @Override
                                        public void onNext(Object tag, String response) {
                                            UIHelper.format(response, new https() {
                                                @Override
                                                public void success(String msg, String data) {
                                                    setUInfo(data);
                                                }

                                                @Override
                                                public void fail(String msg) {
                                                    UIHelper.showCenterMsgShort(msg);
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


                                } else {//未绑定微信
                                    //完善信息。手机号登录
                                    startActivity(new Intent(mContext, PhoneLoginAty.class)
                                            .putExtra("obj", openId));
                                }
                            }

                            // A failed openId lookup, a cancel or an error shows nothing and
                            // leaves the user on this screen.
                            @Override
                            public void fail(String msg) {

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

                break;
        }
    }


    /*获取店铺特征码*/
    public void getPtoken() {
        // Reads the shop id that setUInfo stored, through the application context instead of
        // mContext; the ptoken is stored through the same context below.
        Api.getInstance().getPToken(ShopManager.getShopId(MainApplication.getInstance().getApplicationContext()), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        Map dataMap = JsonUtil.toMap(data);
                        // As with the token, a missing ptoken key is stored as the text "null".
                        String ptoken = "" + dataMap.get("ptoken");

                        ShopManager.updatePtoken(MainApplication.getInstance().getApplicationContext(), ptoken);

                        // Rebuilt now that ShopManager holds the ptoken, and getUserInfo runs only
                        // after this.
                        Api.initHeadMap(false);

                        getPtokenCallBack(data);
                    }

                    @Override
                    public void fail(String msg) {
                        UIHelper.showCenterMsg(msg);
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

    /*获取当前用户的信息*/
    public void getUserInfo() {
        // Fail, cancel and error are all silent here, so the user stays on this screen with no
        // message.
        Api.getInstance().shopUserInfo(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        userInfoCallBack(data);
                    }

                    @Override
                    public void fail(String msg) {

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

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int setResLayout() {
        return R.layout.aty_main_login;
    }

}
