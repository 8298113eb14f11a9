/*
 * Wires three settings rows and keeps the WeChat row's label in line with the saved user info.
 * Binding takes several steps: the click asks WeChat for a code through mApp.req(), the code
 * returns as an EventBus message, getOpenIdByCode turns it into an openId, and bindWx sends that;
 * unbinding is one call. Both end in bindCallBack, which on success writes isBindWx into the saved
 * info and redraws the label.
 */
package com.miratec.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.miratec.Manage.UserManager;
import com.miratec.R;
import com.miratec.Utils.JsonUtil;
import com.miratec.Utils.UIHelper;
import com.miratec.aty.store.OpenStoreAty;
import com.miratec.base.Api;
import com.miratec.base.BaseActivity;
import com.miratec.bean.BaseUserInfo;
import com.miratec.bean.EventMsg;
import com.miratec.callBack.https;
import com.tamic.novate.Throwable;
import com.tamic.novate.callback.RxStringCallback;
import com.xuexiang.xui.widget.shadow.ShadowTextView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings: log out, bind or unbind WeChat, and open the shop editor. The WeChat state shown is
 * the saved user info's isBindWx, kept up to date after each bind or unbind.
 */
public class SettingAty extends BaseActivity {

    ShadowTextView tv_login_out;
    SuperTextView stv_wx;
    SuperTextView stv_edit;

    /**
     * True from mApp.req() until the "wxlogin" code arrives, so only a code this screen asked for
     * starts a bind.
     */
    private boolean waitingWx = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the screen so the code can arrive while WeChat is in
        // front; onDestroy unregisters before the base teardown.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void allowData() {
        statusLayoutManager.showContent();
    }

    @Override
    public void initView() {
        // The label is set once here; later changes come from setWxBound.
        showWxState();
    }

    @Override
    public void initClick() {
        UIHelper.preventRepeatedClick(tv_login_out, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.loginOut(mContext);
            }
        });
        UIHelper.preventRepeatedClick(stv_wx, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bound account is unbound at once, without a confirmation step.
                if (isWxBound()) {
                    unBindWx();
                } else if (mApp.api != null && mApp.api.isWXAppInstalled()) {
                    // Set before the request so that the code event coming back is accepted.
                    waitingWx = true;
                    mApp.req();
                } else {
                    UIHelper.showCenterMsgShort("检测到您还没安装微信客户端,请下载安装");
                }
            }
        });
        UIHelper.preventRepeatedClick(stv_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OpenStoreAty edits the shop when one is open (ShopManager.checkIsOpen); it needs
                // no extra.
                startActivity(new Intent(mContext, OpenStoreAty.class));
            }
        });
    }

    /* The WeChat code posted by WXEntryActivity. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEvent(EventMsg msg) {
        // Runs on the main thread. Messages of any other kind, or codes when this screen asked for
        // none, are ignored.
        if (!"wxlogin".equals(msg.getMsg()) || !waitingWx) {
            return;
        }
        // Cleared at once so a repeated code event does not start a second bind.
        waitingWx = false;
        String code = (String) msg.getObj();
        Api.getInstance().getOpenIdByCode(code, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        // data is parsed as a JSON object and its openId field goes to bindWx.
                        Map map = JsonUtil.toMap(data);
                        bindWx((String) map.get("openId"));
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
                // Network errors show a general message, while a server refusal in fail shows the
                // server's own msg.
                UIHelper.showErrorMsg();
            }
        });
    }

    private void bindWx(String openId) {
        Api.getInstance().bindWx(openId, bindCallBack(true, "微信绑定成功"));
    }

    private void unBindWx() {
        Api.getInstance().unBindWx(bindCallBack(false, "已解除微信绑定"));
    }

    /* On success, keeps the new WeChat state and shows done. */
    private RxStringCallback bindCallBack(boolean bound, String done) {
        // Shared by bind and unbind: bound is the state to store and done the message to show once
        // the server accepts.
        return new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                UIHelper.format(response, new https() {
                    @Override
                    public void success(String msg, String data) {
                        // Only a successful answer changes the stored state; fail and onError
                        // leave it as it was.
                        setWxBound(bound);
                        UIHelper.showCenterMsgShort(done);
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
                UIHelper.showErrorMsg();
            }
        };
    }

    private boolean isWxBound() {
        // The saved info is read on each call, so the label follows the last saved value; with no
        // saved info the account counts as not bound.
        BaseUserInfo info = UserManager.getShopInfo(mContext);
        return info != null && info.isBindWx;
    }

    private void setWxBound(boolean bound) {
        BaseUserInfo info = UserManager.getShopInfo(mContext);
        // With no saved info nothing is written, and the label shows not bound.
        if (info != null) {
            info.isBindWx = bound;
            UserManager.saveShopInfo(mContext, info);
        }
        showWxState();
    }

    private void showWxState() {
        if (stv_wx != null) {
            stv_wx.setRightString(isWxBound() ? "已绑定" : "未绑定");
        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int setResLayout() {
        return R.layout.aty_setting;
    }
}
