/*
 * Checks how UIHelper turns the two response envelopes into https callbacks, and which shop the
 * WeChat login keeps. The backend is seeded with an extra shop, 1002.
 */
package com.miratec.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.miratec.AppTest;
import com.miratec.Utils.SharePreferenceUtils;
import com.miratec.Utils.UIHelper;
import com.miratec.aty.MainActivity;
import com.miratec.aty.login.MainLoginAty;
import com.miratec.callBack.https;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartRulesTest extends AppTest {

    /** 13800000003, staff of shop 1001, also owns shop 1002. */
    @BeforeClass
    public static void staffWhoAlsoOwnsAShop() {
        useBackend(BackendServer.start(seed -> seed.getJSONArray("shops")
                .add(JSON.parseObject("{\"id\":\"1002\",\"owner\":\"13800000003\",\"name\":\"Own Store\"}"))));
    }

    @Test
    public void formatAndBbhFormatTellSuccessFromFailureAndLogOutOn404() {
        List<String> got = new ArrayList<>();
        https cb = new https() {
            public void success(String msg, String json) {
                got.add(msg + " " + json);
            }

            public void fail(String err) {
                got.add("fail " + err);
            }
        };
        // For format, code 0 gives success with message and result, another code gives fail with
        // the message, and -404 reaches neither callback. bbhFormat does the same with 200, msg
        // and data.
        UIHelper.format("{\"code\":0,\"message\":\"m\",\"result\":{\"a\":1}}", cb);
        UIHelper.format("{\"code\":200,\"message\":\"no\",\"result\":{}}", cb);
        UIHelper.format("{\"code\":-404,\"message\":\"out\"}", cb);
        UIHelper.bbhFormat("{\"code\":200,\"msg\":\"d\",\"data\":[1]}", cb);
        UIHelper.bbhFormat("{\"code\":0,\"msg\":\"no\"}", cb);
        assertEquals(Arrays.asList("m {\"a\":1}", "fail no", "d [1]", "fail no"), got);

        smsLogin("13900000124");
        // Once logged in, a -404 adds no callback but logs out: the app returns to the login
        // screen with the token cleared.
        UIHelper.bbhFormat("{\"code\":-404,\"msg\":\"out\"}", cb);
        host.settle();
        assertEquals(4, got.size());
        top(MainLoginAty.class);
        assertEquals("", SharePreferenceUtils.getString(host.app, "token"));
    }

    @Test
    public void theLoginKeepsTheChildShopOverTheOwnShop() {
        host.weChatUser = "demo";
        consent();
        host.tap("tv_wx");
        top(MainActivity.class);
        // The kept shop is 1001, where the user is staff, not their own 1002, and a shop token is
        // stored.
        assertEquals("1001", SharePreferenceUtils.getString(host.app, "shopid"));
        assertFalse(SharePreferenceUtils.getString(host.app, "pToken").isEmpty());
    }
}
