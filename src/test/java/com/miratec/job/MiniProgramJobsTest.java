/*
 * Robolectric tests of the Home tab and of the mini program opened from it. A class-wide backend
 * adds two password-protected shops to the seed. Opening a menu tile goes through the shop
 * password screen to the mini program activity. The tests then check the values handed to the mini
 * program, and the bridge calls (`openApp`, `sendMsg`) through which the mini program opens the
 * map or closes and logs out.
 */
package com.miratec.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miratec.AppTest;
import com.miratec.R;
import com.miratec.Utils.SharePreferenceUtils;
import com.miratec.aty.MainActivity;
import com.miratec.aty.MapAty;
import com.miratec.aty.erpPwd.InitErpPwdActivity;
import com.miratec.aty.erpPwd.InputErpPwdActivity;
import com.miratec.aty.erpPwd.ResetErpPwdActivity;
import com.miratec.aty.login.MainLoginAty;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.UniMPActivity;
import io.dcloud.feature.sdk.UniMP;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MiniProgramJobsTest extends AppTest {

    /** Shops 1002 (owner 13900000220) and 1003 (owner 13900000221), both with the password 2468. */
    @BeforeClass
    public static void seedShopsWithPassword() {
        // `BackendServer.start` with a seed editor changes the seed JSON before the server serves
        // it. `useBackend` hands that server to the tests of this class.
        useBackend(BackendServer.start(seed -> {
            JSONArray shops = seed.getJSONArray("shops");
            for (int i = 0; i < 2; i++) {
                // Each copy is parsed from the text of the first shop, so editing the copy leaves
                // the original shop unchanged.
                JSONObject shop = JSON.parseObject(shops.getJSONObject(0).toJSONString());
                // The parentheses add first: i = 0 gives "1002" with owner "13900000220", i = 1
                // gives "1003" with owner "13900000221". Without them the ids would be "10020" and
                // "10021".
                shop.put("id", "100" + (2 + i));
                shop.put("owner", "1390000022" + i);
                shop.put("password", "2468");
                shops.add(shop);
            }
        }));
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private boolean loaded(String id) {
        ImageView img = (ImageView) host.find(id);
        // An image counts as loaded when it has a drawable that is not the `js` placeholder.
        // Constant states are compared because drawables loaded from the same resource share one.
        return img.getDrawable() != null && !img.getDrawable().getConstantState()
                .equals(img.getResources().getDrawable(R.drawable.js, null).getConstantState());
    }

    private void scrollHomeDown() {
        View view = host.top().findViewById(R.id.sw_rcy);
        // Walks up from the home list to the scroll view that holds it. The list must sit inside a
        // `NestedScrollView`.
        while (!(view instanceof NestedScrollView)) {
            view = (View) view.getParent();
        }
        // Scrolling by the full height of the content reaches the bottom, where the menu tiles are
        // laid out.
        view.scrollTo(0, ((NestedScrollView) view).getChildAt(0).getHeight());
        host.settle();
    }

    @Test
    public void homeShowsTheOwnersShopBannerAdsMenuAndFigures() {
        smsLogin("13800000001");
        assertEquals("Corner Store", text(host.find("fl_main"), R.id.tv_shopname));
        // The first child of `mBanner` is its `ViewPager`, whose adapter holds the three banner
        // pages.
        assertEquals(3, ((ViewPager) ((ViewGroup) host.find("mBanner")).getChildAt(0)).getAdapter().getCount());
        for (String ad : new String[] {"img_auction", "img_bag", "img_live", "img_marketplace", "img_otherMarketplace"}) {
            assertTrue(ad, loaded(ad));
        }
        // The four figures come from the backend's seed for shop 1001.
        assertEquals("77", text(host.find("data_sl"), R.id.mtv_count));
        assertEquals("24516.25", text(host.find("data_cb"), R.id.mtv_count));
        assertEquals("3", text(host.find("data_xs"), R.id.mtv_count));
        assertEquals("4", text(host.find("data_kh"), R.id.mtv_count));
        scrollHomeDown();
        String screen = host.show();
        for (String name : new String[] {"库存", "库存列表", "盘点", "销售", "销售记录", "客户", "客户列表"}) {
            assertTrue(name, screen.contains("\"" + name + "\" #name"));
        }
    }

    @Test
    public void shopPasswordWrongThenResetBySmsAndSetTwice() {
        smsLogin("13900000220");
        host.tap("data_cb");
        top(InputErpPwdActivity.class);
        // A wrong four-digit password triggers the error toast.
        host.type("icv", "1111");
        host.tap("tv_next");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        host.tap("tv_reset");
        top(ResetErpPwdActivity.class);
        // Filling in the SMS code moves on by itself, with no button tap.
        host.type("icv", smsCode("13900000220"));
        top(InitErpPwdActivity.class);
        host.type("icv", "1357");
        host.tap("tv_next");
        // A second entry that differs shows a toast. One more matching entry then completes, so
        // the first 1357 is kept.
        host.type("icv", "1358");
        host.tap("tv_next");
        assertEquals("两次密码输入不一致,请重试", ShadowToast.getTextOfLatestToast());
        host.type("icv", "1357");
        host.tap("tv_next");
        top(MainActivity.class);
    }

    /** The owner of shop 1003 taps a Home menu tile and gives the shop password: the mini program opens. */
    private UniMPActivity openStockList() {
        smsLogin("13900000221");
        scrollHomeDown();
        host.tap("库存列表");
        top(InputErpPwdActivity.class);
        host.type("icv", "2468");
        host.tap("tv_next");
        // The correct password opens the mini program activity directly.
        return top(UniMPActivity.class);
    }

    @Test
    public void miniProgramIsReleasedAndOpensTheMenuPageAfterThePassword() {
        UniMPActivity page = openStockList();
        // The mini program package has been released into the app's files, and its version is
        // saved.
        assertEquals("1.0.0", SharePreferenceUtils.getString(page, "wgtVersion"));
        assertTrue(new File(page.getFilesDir(), "unimp/__UNI__YOUR_APP_ID/manifest.json").isFile());
        assertTrue(host.show().contains("\"页面：pages/stock/list\""));
        UniMP opened = DCUniMPSDK.getInstance().getOpenedUniMP();
        assertEquals("__UNI__YOUR_APP_ID", opened.getAppid());
        // `extraData` carries a `Data` object with the start path and the session values the app
        // hands over.
        org.json.JSONObject data = opened.getConfiguration().extraData.optJSONObject("Data");
        assertEquals("pages/stock/list", data.optString("path"));
        assertEquals("1003", data.optString("shopId"));
        assertEquals(SharePreferenceUtils.getString(page, "token"), data.optString("token"));
        // The shop token handed to the mini program starts with "p".
        assertTrue(data.optString("ptoken").startsWith("p"));
        assertEquals(server.baseUrl(), data.optString("baseUrl"));
    }

    @Test
    public void miniProgramGetsAMapPointThroughTheBridge() {
        UniMPActivity page = openStockList();
        List<Object> answers = new ArrayList<>();
        // `openApp` opens the map screen. Its answer arrives through the callback and is collected
        // in `answers`.
        assertTrue(page.invoke("openApp", "{}", answers::add));
        host.settle();
        top(MapAty.class);
        host.type("ed_search", "上海");
        host.tap("tv_search");
        assertEquals(2, ((RecyclerView) host.find("rcy_poi")).getAdapter().getItemCount());
        host.tap("南京路名表中心");
        top(UniMPActivity.class);
        // Picking a place answers exactly once, with the place as JSON text.
        assertEquals(1, answers.size());
        JSONObject place = JSON.parseObject((String) answers.get(0));
        assertEquals("南京路名表中心", place.getString("title"));
        assertEquals("黄浦区", place.getString("adName"));
    }

    @Test
    public void bridgeClosesTheMiniProgramAndLogsOut() {
        UniMPActivity page = openStockList();
        UniMP opened = DCUniMPSDK.getInstance().getOpenedUniMP();
        // A `close` message stops the mini program and returns to the main screen.
        page.invoke("sendMsg", "{\"type\":\"close\"}", null);
        host.settle();
        assertFalse(opened.isRunning());
        top(MainActivity.class);
        host.tap("库存列表"); // the shop password is still known: the mini program opens at once
        page = top(UniMPActivity.class);
        // A `loginout` message stops the mini program, clears the token and shows the login
        // screen.
        page.invoke("sendMsg", "{\"type\":\"loginout\"}", null);
        host.settle();
        top(MainLoginAty.class);
        assertFalse(DCUniMPSDK.getInstance().getOpenedUniMP().isRunning());
        assertEquals("", SharePreferenceUtils.getString(page, "token"));
    }
}
