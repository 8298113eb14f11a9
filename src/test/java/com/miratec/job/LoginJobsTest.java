package com.miratec.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miratec.AppTest;
import com.miratec.Utils.SharePreferenceUtils;
import com.miratec.aty.MainActivity;

import org.junit.Test;

public class LoginJobsTest extends AppTest {

    @Test
    public void smsLoginOfANewUserOpensTheMainScreenWithoutAShop() {
        MainActivity main = smsLogin("13900000101");
        assertTrue(SharePreferenceUtils.getString(main, "token").length() > 0);
        assertEquals("", SharePreferenceUtils.getString(main, "shopid"));
        assertTrue(host.show().contains("Create your store"));
    }
}
