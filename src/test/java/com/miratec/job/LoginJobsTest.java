/*
 * Robolectric tests of the login paths: SMS code, one-key login from the phone's own number,
 * WeChat login with phone binding, and the agreement texts. Each test drives the app through the
 * host and helpers of `AppTest` (`consent`, `smsLogin`, `smsCode`, `offline`/`online`, `pause`,
 * `top`, `tapLink`). Each test ends by checking the top activity, a toast, or values saved in
 * shared preferences.
 */
package com.miratec.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.miratec.AppTest;
import com.miratec.Manage.ShopManager;
import com.miratec.Manage.UserManager;
import com.miratec.Utils.SharePreferenceUtils;
import com.miratec.aty.MainActivity;
import com.miratec.aty.login.MainLoginAty;
import com.miratec.aty.login.PhoneLoginAty;
import com.miratec.aty.pri.HintPriActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginJobsTest extends AppTest {

    @Test
    public void smsLoginOfANewUserOpensTheMainScreenWithoutAShop() {
        // A number the backend has no shop for gets a token but no `shopid`, so the main screen
        // offers to create a shop.
        MainActivity main = smsLogin("13900000101");
        assertTrue(SharePreferenceUtils.getString(main, "token").length() > 0);
        assertEquals("", SharePreferenceUtils.getString(main, "shopid"));
        assertTrue(host.show().contains("立即创建店铺"));
    }

    @Test
    public void aCodeLoginWithoutTheNetworkSaysSoAndCanBeTriedAgain() throws Exception {
        String phone = "13900000102";
        consent();
        host.tap("tv_phone");
        host.type("ed_phone", phone);
        // The agreement box is ticked before the code is asked for. Without the tick the agreement
        // dialog opens instead, as the next test shows.
        host.tap("cb");
        host.tap("tv_code");
        // The code is the one the backend issued for this number, obtained through `smsCode`.
        host.type("ed_code", smsCode(phone));
        offline();
        // The login is sent while the network is off, so it fails with the server-error toast.
        host.tap("tv_phone");
        assertEquals("服务器出错", ShadowToast.getTextOfLatestToast());
        // After the failure the loading view must be gone, or the retried tap could not reach the
        // screen.
        assertFalse(loadingShows());
        online();
        // `pause` waits before the same button is tapped a second time.
        pause();
        host.tap("tv_phone");
        top(MainActivity.class);
    }

    private String title() {
        return ((TextView) host.find("tv_title")).getText().toString();
    }

    @Test
    public void agreementLinksAndTheCodeHelpOpenTheirOwnTexts() {
        consent();
        host.tap("tv_phone");
        host.tap("tv_code"); // the box is not ticked: the agreement dialog opens
        // Taps the linked span showing this text inside the `content` text view of the agreement
        // dialog.
        tapLink("content", "《用户协议》");
        assertEquals("用户协议", title());
        host.tap("back");
        tapLink("content", "《隐私协议》");
        assertEquals("隐私政策", title());
        host.tap("back");
        // Refusing closes the agreement dialog and leaves the phone login screen, where the code
        // help link is.
        host.tap("tv_not_arg");
        host.tap("tv_code_help");
        top(HintPriActivity.class);
        assertTrue(host.show().contains("收不到验证码"));
    }

    @Test
    public void anUnboundWeChatUserLogsInByPhoneWhichBindsTheWeChatAccount() {
        String weChatUser = "wx13900000122";
        host.weChatUser = weChatUser;
        consent();
        // A WeChat account with no bound phone is sent to the phone login, and the SMS login there
        // binds it.
        assertTrue(host.tap("tv_wx"));
        top(PhoneLoginAty.class);
        enterSmsCode("13900000122");
        top(MainActivity.class);
        ShopManager.clearInfo(host.app); // logged out
        // Closing and starting a new host gives a fresh app process. `weChatUser` belongs to the
        // host object, so it has to be set again on the new host.
        host.close();
        startHost();
        host.weChatUser = weChatUser;
        host.launch();
        top(MainLoginAty.class);
        // The second WeChat login goes straight to the main screen, and the account is the phone
        // bound in the first half.
        host.tap("tv_wx");
        top(MainActivity.class);
        assertEquals("13900000122", UserManager.getShopInfo(host.app).account);
    }

    @Test
    public void oneKeyLoginUsesThePhonesOwnNumberAndFailsWithoutOne() throws InterruptedException {
        consent();
        host.tap("tv_one_key");
        // With no line number set, the one-key login shows a toast and stays on the login screen.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("无法获取本机号码"));
        top(MainLoginAty.class);
        // Giving the phone a number afterwards lets the retried one-key login succeed.
        shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13900000123");
        pause();
        host.tap("tv_one_key");
        top(MainActivity.class);
        // a new number has no shop: the login took the path without a ptoken
        assertEquals("", SharePreferenceUtils.getString(host.app, "pToken"));
        assertEquals("13900000123", UserManager.getShopInfo(host.app).account);
    }
}
