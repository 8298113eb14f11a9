/*
 * Robolectric tests of shops: joining or declining an invite, creating a shop with a logo and an
 * address, and renaming a shop from settings. A class-wide backend seeds two invites to shop 1001.
 * Because the "no store" prompt and the invite dialog compete after login,
 * `closePromptAndComeBack` brings each invite test to the same state before it checks the dialog.
 */
package com.miratec.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.miratec.AppTest;
import com.miratec.R;
import com.miratec.Utils.SharePreferenceUtils;
import com.miratec.aty.MainActivity;
import com.miratec.aty.MapAty;
import com.miratec.aty.store.OpenStoreAty;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopJobsTest extends AppTest {

    @BeforeClass
    public static void seedSecondInvite() {
        // Two invites to shop 1001, one for 13800000002 and one for 13900000211, both for the 店员
        // role.
        useBackend(BackendServer.start("{\"invites\":[{\"roleId\":\"r-2001\",\"shopId\":\"1001\",\"account\":\"13800000002\",\"roleName\":\"店员\"},"
                + "{\"roleId\":\"r-2002\",\"shopId\":\"1001\",\"account\":\"13900000211\",\"roleName\":\"店员\"}]}"));
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /**
     * The "no store" prompt and the invite race after the login, and only one such dialog shows at
     * a time. Once the prompt is closed, the main screen asks for invites each time it comes back.
     */
    private void closePromptAndComeBack() {
        // With no prompt showing, the invite dialog already won the race, or nothing is showing.
        if (!host.show().contains("您还没有店铺")) {
            return;
        }
        // Closing the prompt can let the invite dialog appear at once.
        tapOutsideDialog();
        if (host.show().contains("店铺邀请")) {
            return;
        }
        // Opening settings and coming back makes the main screen resume, and on resume it asks for
        // invites again.
        host.tap("我的");
        host.tap("img_set");
        host.back();
        top(MainActivity.class);
    }

    @Test
    public void invitedUserJoinsTheShopAndOpensTheMineTab() {
        MainActivity main = smsLogin("13800000002");
        closePromptAndComeBack();
        assertTrue(host.show().contains("卖家【13800000001】邀请您成为店铺员工"));
        // The first 加入 accepts the invite. The second confirms that the user's old data is
        // cleared.
        host.tap("加入");
        assertTrue(host.show().contains("确认清空原有数据并加入店铺吗"));
        host.tap("加入");
        assertEquals("1001", SharePreferenceUtils.getString(main, "shopid"));
        // Joining saves the shop id and a shop token.
        assertFalse(SharePreferenceUtils.getString(main, "pToken").isEmpty());
        host.tap("我的");
        assertEquals("店员", text("tv_role_name"));
        host.tap("首页");
        assertEquals("Corner Store", text("tv_shopname"));
    }

    @Test
    public void declinedInviteDoesNotComeBack() {
        MainActivity main = smsLogin("13900000211");
        closePromptAndComeBack();
        assertTrue(host.show().contains("店铺邀请"));
        host.tap("拒绝");
        assertFalse(host.show().contains("店铺邀请"));
        host.tap("我的");
        host.tap("img_set");
        host.back();
        assertFalse(host.show().contains("店铺邀请"));
        assertEquals("", SharePreferenceUtils.getString(main, "shopid"));
    }

    @Test
    public void newUserCreatesAShopWithLogoAndAddress() throws Exception {
        MainActivity main = smsLogin("13900000210");
        host.tap("立即创建店铺");
        top(OpenStoreAty.class);
        host.tap("img_head");
        // The picked file becomes the shop logo in the image picker the avatar tap opened.
        assertTrue(host.pick(new File("src/main/res/drawable/homehead.png")));
        host.type("ed_name", "Ring Corner");
        host.type("ed_phone", "02100000210");
        host.tap("ll_address");
        top(MapAty.class);
        host.type("ed_search", "上海");
        host.tap("tv_search");
        assertEquals(2, ((RecyclerView) host.find("rcy_poi")).getAdapter().getItemCount());
        host.tap("南京路名表中心");
        // The address lines are built from the chosen place's province, city, district and street.
        assertEquals("上海市上海市黄浦区", text("tv_addr"));
        assertEquals("黄浦区南京东路步行街318号南京路名表中心", text("tv_addr_detail"));
        // Submitting offline fails with the server-error toast and must leave no loading view
        // behind.
        offline();
        host.tap("tv_commit");
        assertEquals("服务器出错", ShadowToast.getTextOfLatestToast());
        assertFalse(loadingShows());
        online();
        // `pause` waits before the same commit button is tapped again.
        pause();
        host.tap("tv_commit");
        top(MainActivity.class);
        assertFalse(host.show().contains("您还没有店铺"));
        assertEquals("Ring Corner", text("tv_shopname"));
        assertFalse(SharePreferenceUtils.getString(main, "shopid").isEmpty());
        assertFalse(SharePreferenceUtils.getString(main, "pToken").isEmpty());
    }

    @Test
    public void ownerRenamesTheShopFromSettings() {
        smsLogin("13800000001");
        host.tap("我的");
        host.tap("img_set");
        host.tap("stv_edit");
        top(OpenStoreAty.class);
        assertEquals("Corner Store", text("ed_name"));
        assertEquals("02100000001", text("ed_phone"));
        assertEquals("示例路1号 中心广场", text("tv_addr_detail"));
        RecyclerView photos = (RecyclerView) host.find("sw_img");
        assertEquals(3, photos.getAdapter().getItemCount()); // the two photos and the add tile
        for (int i = 0; i < 2; i++) {
            // The first two children of the grid are the photos. Each must show a loaded image,
            // not the `js` error drawable.
            ImageView photo = photos.getChildAt(i).findViewById(R.id.fiv);
            assertFalse("photo " + i + " shows the error image", photo.getDrawable().getConstantState()
                    .equals(photo.getResources().getDrawable(R.drawable.js, null).getConstantState()));
        }
        host.type("ed_name", "Corner Store Plus");
        host.tap("tv_commit");
        // Saving stays on the edit screen, so the test goes back to check the new name on Home.
        assertEquals("店铺资料已保存", ShadowToast.getTextOfLatestToast());
        host.back();
        host.tap("首页");
        assertEquals("Corner Store Plus", text("tv_shopname"));
    }
}
