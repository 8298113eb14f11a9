/* Stand-in for the WeChat app, written for this project (host side, test scope, Robolectric).
 * The served WeChat OpenSDK runs unchanged in the app; this plays the other side of it:
 * install() puts a package "com.tencent.mm" into Robolectric's package manager, so the SDK's
 * isWXAppInstalled() (and its signature check, when the app asks for one) says yes;
 * answerAuth() takes the SendAuth request the SDK started towards WeChat and answers it as WeChat
 * does: a SendAuth.Resp (errCode 0, code "wxcode-<user>", the request's state) sent with the SDK's
 * own MMessageActV2.send to <app package>.wxapi.WXEntryActivity, which is then run. The backend
 * stand-in maps the code "wxcode-<user>" to the openId "openid-<user>". */
package wechat;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";

    private WeChatApp() {
    }

    /** Makes WeChat "installed", with the signing certificate the SDK checks for. */
    public static void install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature(certificate())};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Answers the most recently started activity when it is the SDK's SendAuth request to WeChat;
     * true when a request was found and answered. Any other intent is left where it is.
     */
    public static boolean answerAuth(Application app, String user) {
        ShadowApplication shadow = shadowOf(app);
        Intent request = shadow.peekNextStartedActivity();
        if (!isAuthRequest(request)) {
            return false;
        }
        shadow.getNextStartedActivity();
        shadow.getNextStartedActivityForResult();
        return answerAuth(app, request, user);
    }

    /**
     * Answers a SendAuth request already taken off the started intents (a host that routes them
     * itself); false when the intent is not one.
     */
    public static boolean answerAuth(Application app, Intent request, String user) {
        if (!isAuthRequest(request)) {
            return false;
        }
        Bundle extras = request.getExtras() == null ? new Bundle() : request.getExtras();
        SendAuth.Req req = new SendAuth.Req(extras);
        String appPackage = request.getStringExtra("_mmessage_appPackage");
        String appId = Uri.parse(String.valueOf(request.getStringExtra("_mmessage_content"))).getQueryParameter("appid");

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wxcode-" + user;
        resp.state = req.state;
        resp.lang = "zh_CN";
        resp.country = "CN";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The SDK's handleIntent only accepts intents carrying WeChat's token key.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");

        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = appPackage;  // class name left empty: <package>.wxapi.WXEntryActivity
        args.content = "weixin://sendresp?appid=" + appId;
        args.bundle = bundle;
        args.flags = MMessageActV2.Args.INVALID_FLAGS;  // NEW_TASK, as from another app
        args.launchMode = 1;  // a plain startActivity, no PendingIntent
        // Sent from a context that names itself WeChat, as the checksum's sender package.
        Context asWeChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        };
        if (!MMessageActV2.send(asWeChat, args)) {
            throw new IllegalStateException("WeChat stand-in: could not send the response to " + appPackage);
        }

        // Taken off both started lists here (the most recent entry is this one), and run at once.
        ShadowApplication shadow = shadowOf(app);
        Intent delivered = shadow.getNextStartedActivity();
        shadow.getNextStartedActivityForResult();
        try {
            Class<? extends Activity> entry = Class.forName(delivered.getComponent().getClassName(), true,
                    app.getClassLoader()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(entry, delivered).setup();
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("WeChat stand-in: the app has no " + delivered.getComponent().getClassName(), e);
        }
        return true;
    }

    /* The intent the SDK starts towards WeChat for a SendAuth.Req. */
    private static boolean isAuthRequest(Intent intent) {
        ComponentName component = intent == null ? null : intent.getComponent();
        return component != null && PACKAGE.equals(component.getPackageName())
                && intent.getIntExtra("_wxapi_command_type", 0) == ConstantsAPI.COMMAND_SENDAUTH;
    }

    /* The WeChat signing certificate the SDK compares against, taken from the SDK itself. */
    private static String certificate() {
        try {
            Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "00";  // then only an app that skips the signature check sees WeChat
        }
    }
}
