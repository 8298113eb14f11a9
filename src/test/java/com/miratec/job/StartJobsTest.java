package com.miratec.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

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
        host.launch();
        tapLink("tv_content", "《用户协议》");
        top(HintPriActivity.class);
        assertTrue(host.show().contains("This is a placeholder agreement"));
        host.tap("back");
        host.tap("tv_not_arg");
        assertTrue(host.show().contains("不同意退出APP"));
        tapLink("content", "《隐私协议》");
        assertTrue(host.show().contains("This is a placeholder policy"));
        host.tap("back");
        assertFalse(SharePreferenceUtils.getBoolean(host.app, Constan.ISAGREE, false));
        host.tap("tv_arg");
        assertTrue(SharePreferenceUtils.getBoolean(host.app, Constan.ISAGREE, false));
        top(MainLoginAty.class);
    }

    @Test
    public void aSecondStartGoesToTheLoginWithoutATokenAndToTheMainScreenWithOne() {
        consent();
        restart();
        top(MainLoginAty.class);
        host.tap("tv_phone");
        enterSmsCode("13900000120");
        restart();
        top(MainActivity.class);
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLogsTheUserOut() {
        smsLogin("13900000121");
        SharePreferenceUtils.putString(host.app, "token", "bogus");
        Api.headmap.put("token", "bogus");
        host.tap("Create your store");
        host.back(); // the main screen resumes and asks the server again
        top(MainLoginAty.class);
        assertEquals("", SharePreferenceUtils.getString(host.app, "token"));
        assertTrue(Api.headmap.isEmpty());
    }

    /** Ends the app's process and starts it again from the home screen. */
    private void restart() {
        host.close();
        startHost();
        host.launch();
    }

    /** Taps a link of a text (legacy graphics lays out no text to aim a finger at, so the link is clicked). */
    private void tapLink(String id, String link) {
        TextView tv = (TextView) host.find(id);
        Spanned text = (Spanned) tv.getText();
        int at = text.toString().indexOf(link) + 1;
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(tv);
        host.settle();
    }
}
