/*
 * Robolectric tests of app start: the consent dialogs, restarts with and without a saved token, a
 * token the server rejects, and a start while the backend is unreachable. `restart` ends the
 * process and starts a new host before launching again, so each second start reads only what was
 * saved.
 */
package com.miratec.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.miratec.AppTest;
import com.miratec.Utils.SharePreferenceUtils;
import com.miratec.aty.MainActivity;
import com.miratec.aty.login.MainLoginAty;
import com.miratec.aty.pri.HintPriActivity;
import com.miratec.base.Api;
import com.miratec.base.Constan;

import org.junit.Test;

public class StartJobsTest extends AppTest {

    @Test
    public void consentDialogsOpenTheBackendsTextsAndAgreeingGoesOn() {
        // A fresh install with no consent saved opens the consent dialog.
        host.launch();
        tapLink("tv_content", "《用户协议》");
        top(HintPriActivity.class);
        assertTrue(host.show().contains("本协议为测试服务器的示例协议"));
        host.tap("back");
        // Declining opens a second dialog, which offers to leave the app.
        host.tap("tv_not_arg");
        assertTrue(host.show().contains("不同意退出APP"));
        tapLink("content", "《隐私协议》");
        assertTrue(host.show().contains("本政策为测试服务器的示例政策"));
        host.tap("back");
        // Consent is saved only after `tv_arg` is tapped.
        assertFalse(SharePreferenceUtils.getBoolean(host.app, Constan.ISAGREE, false));
        host.tap("tv_arg");
        assertTrue(SharePreferenceUtils.getBoolean(host.app, Constan.ISAGREE, false));
        top(MainLoginAty.class);
    }

    @Test
    public void aSecondStartGoesToTheLoginWithoutATokenAndToTheMainScreenWithOne() {
        consent();
        // A restart with consent saved but no token goes to the login screen.
        restart();
        top(MainLoginAty.class);
        host.tap("tv_phone");
        enterSmsCode("13900000120");
        // After the SMS login, the saved token takes a restart straight to the main screen.
        restart();
        top(MainActivity.class);
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLogsTheUserOut() {
        smsLogin("13900000121");
        // The bad token goes into both the saved preferences and the request headers, so the next
        // request sends it.
        SharePreferenceUtils.putString(host.app, "token", "bogus");
        Api.headmap.put("token", "bogus");
        host.tap("立即创建店铺");
        host.back(); // the main screen resumes and asks the server again
        top(MainLoginAty.class);
        assertEquals("", SharePreferenceUtils.getString(host.app, "token"));
        assertTrue(Api.headmap.isEmpty());
    }

    @Test
    public void aStartWithoutTheServerStillOpensTheMainScreen() throws Exception {
        smsLogin("13800000001");
        host.close();
        startHost();
        offline();
        host.launch(); // the version check fails: the app goes on
        top(MainActivity.class);
        host.tap("我的");
        assertTrue(host.tap("ll_kf")); // no app info came, so there is no phone number to offer
        assertNull(host.find("btn_callphone"));
        assertTrue(host.tap("ll_cm"));
        // None of the failed requests may leave a loading view up.
        assertFalse(loadingShows());
    }

    /** Ends the app's process and starts it again from the home screen. */
    private void restart() {
        // `startHost` makes a new host after the old one is closed. `launch` must follow, because
        // a new host shows nothing.
        host.close();
        startHost();
        host.launch();
    }
}
