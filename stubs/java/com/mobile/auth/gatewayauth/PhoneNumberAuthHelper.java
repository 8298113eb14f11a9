/* Stand-in for the carrier one-key login SDK, written for this project. Instead of asking the
 * carrier's gateway, it reads the device's own phone number (TelephonyManager.getLine1Number()):
 * with a number, checkEnvAvailable answers "600024" and getLoginToken answers "600000" with the
 * token "mobile:<number>" (which the backend stand-in's mobileLogin accepts); without one, both
 * answer onTokenFailed with code "600011". Answers come on the main thread. */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.model.TokenRet;

public class PhoneNumberAuthHelper {

    public static final String CODE_TOKEN_SUCCESS = "600000";
    public static final String CODE_ENV_AVAILABLE = "600024";
    public static final String CODE_FAILED = "600011";
    public static final String TOKEN_PREFIX = "mobile:";

    private static PhoneNumberAuthHelper instance;

    private Context context;
    private TokenResultListener listener;
    /** The app's key for the SDK; kept, nothing checks it here. */
    private String authSDKInfo;
    private final Reporter reporter = new Reporter();

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.context = context.getApplicationContext();
        instance.listener = listener;
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        this.authSDKInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** Nothing is shown by this stand-in, so there is no login page to close. */
    public void quitLoginPage() {
    }

    public void checkEnvAvailable(int type) {
        String number = phoneNumber();
        if (number != null) {
            answer(true, ret(CODE_ENV_AVAILABLE, "终端环境检查成功", null));
        } else {
            answer(false, ret(CODE_FAILED, "无法获取本机号码", null));
        }
    }

    public void getLoginToken(Context ctx, int timeout) {
        String number = phoneNumber();
        if (number != null) {
            answer(true, ret(CODE_TOKEN_SUCCESS, "获取token成功", TOKEN_PREFIX + number));
        } else {
            answer(false, ret(CODE_FAILED, "无法获取本机号码", null));
        }
    }

    /** The device's own number, or null when there is none or it may not be read. */
    private String phoneNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String n = tm == null ? null : tm.getLine1Number();
            return TextUtils.isEmpty(n) ? null : n;
        } catch (SecurityException e) {
            return null;
        }
    }

    private static String ret(String code, String msg, String token) {
        TokenRet r = new TokenRet();
        r.setCode(code);
        r.setMsg(msg);
        r.setToken(token);
        return r.toJsonString();
    }

    /** Delivered to the listener set at the time of delivery, on the main thread. */
    private void answer(final boolean success, final String json) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TokenResultListener l = listener;
            if (l == null) return;
            if (success) {
                l.onTokenSuccess(json);
            } else {
                l.onTokenFailed(json);
            }
        });
    }

    /** Logging switch of the SDK. */
    public static class Reporter {
        private boolean loggerEnable;

        public void setLoggerEnable(boolean enable) {
            loggerEnable = enable;
        }
    }
}
