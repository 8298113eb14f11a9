package com.miratec.base;

import android.app.Application;

import com.miratec.Utils.OptionUni;
import com.miratec.Utils.SharePreferenceUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.feature.sdk.Interface.IUniMP;

/**
 * The application. It keeps the activity collector, the mini program helper and the WeChat API
 * handle. SDKs that need the user's privacy consent are set up in initMain, which runs once the
 * consent is known.
 */
public class MainApplication extends Application {

    /**
     * WeChat app id (placeholder; the real id belongs to the owner).
     */
    public static final String WX_APP_ID = "wx0000000000000000";

    private static MainApplication instance;

    /**
     * Server address for all requests. The system property lets the start command and the tests
     * point the app at another server.
     */
    public String baseUrl = System.getProperty("miratec.baseUrl", Constan.BASEURL);
    public ActivityCollector collector;
    public OptionUni uni = OptionUni.getInstance();
    public IWXAPI api;

    /**
     * "Logged in with the shop password" flag; kept in memory only, so it lasts for this run.
     */
    private boolean pwdState = false;
    private IUniMP uniMP;
    private boolean mainInited = false;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        collector = new ActivityCollector();
        // On the very first start SplashAty calls initMain when the user agrees.
        if (SharePreferenceUtils.getBoolean(this, Constan.ISAGREE, false)) {
            initMain();
        }
    }

    /**
     * Sets up what needs the privacy consent: the WeChat registration and the log adapter.
     * A second call does nothing.
     */
    public void initMain() {
        if (mainInited) {
            return;
        }
        mainInited = true;
        Logger.addLogAdapter(new AndroidLogAdapter());
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    /**
     * Asks WeChat for an auth code. The answer comes back through WXEntryActivity.
     */
    public void req() {
        if (api == null) {
            initMain();
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "miratec_wx_login_" + System.currentTimeMillis();
        api.sendReq(req);
    }

    public boolean getPwdState() {
        return pwdState;
    }

    public void pwdState(boolean state) {
        this.pwdState = state;
    }

    public IUniMP getUniMP() {
        return uniMP;
    }

    public void setIUniMp(IUniMP uniMP) {
        this.uniMP = uniMP;
    }

    /**
     * When true, requests bypass any system proxy. Nothing in the app turns it on.
     */
    public boolean isInRelest() {
        return false;
    }
}
