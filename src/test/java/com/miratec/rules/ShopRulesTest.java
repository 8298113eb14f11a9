/*
 * Checks shop rules around the main screen. checkErpState opens the first missing step: a shop,
 * then a password to set, then a password to enter. The wgt package is fetched only for a new
 * version, and mini-program arguments go into Data or extraData. The shop editor and the new-shop
 * form report failures by toast. Most tests log in by SMS first and drive the screens through
 * host, switching the network with offline and online.
 */
package com.miratec.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.miratec.AppTest;
import com.miratec.Manage.PwdManager;
import com.miratec.Manage.ShopManager;
import com.miratec.Utils.OptionUni;
import com.miratec.Utils.SharePreferenceUtils;
import com.miratec.Utils.Unit;
import com.miratec.aty.MainActivity;
import com.miratec.aty.erpPwd.InitErpPwdActivity;
import com.miratec.aty.erpPwd.InputErpPwdActivity;
import com.miratec.aty.store.OpenStoreAty;
import com.miratec.base.MainApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopRulesTest extends AppTest {

    /**
     * Counts "您还没有店铺" in the shown text while MainActivity is on top, or gives -1 otherwise. The
     * -1 limit keeps a trailing empty piece, so "x您还没有店铺" splits into two pieces and counts one.
     */
    private int prompts() {
        return top(MainActivity.class) == null ? -1 : host.show().split("您还没有店铺", -1).length - 1;
    }

    /** Next is enabled from four digits on, and deleting one disables it again. */
    private void nextNeedsFourDigits() {
        host.type("icv", "123");
        assertFalse(host.find("tv_next").isEnabled());
        host.type("icv", "1234");
        assertTrue(host.find("tv_next").isEnabled());
        host.type("icv", "123");
        assertFalse(host.find("tv_next").isEnabled());
    }

    @Test
    public void erpStateOpensTheFirstMissingStepAndThePasswordScreensNeedFourDigits() {
        MainActivity main = smsLogin("13900000212");
        tapOutsideDialog();
        // Nothing shows this text yet, so the one counted below comes from checkErpState.
        assertEquals(0, prompts());
        assertFalse(main.checkErpState());
        host.settle();
        assertEquals(1, prompts());

        // With a shop but no password, the check opens the screen that sets one.
        ShopManager.updateShopId(main, "1001");
        assertFalse(main.checkErpState());
        host.settle();
        top(InitErpPwdActivity.class);
        nextNeedsFourDigits();
        host.back();

        // After updatePwd(true) the check opens InputErpPwdActivity instead, and after
        // setPwdStatus(true) it passes and stays on the main screen.
        PwdManager.updatePwd(true);
        assertFalse(main.checkErpState());
        host.settle();
        top(InputErpPwdActivity.class);
        nextNeedsFourDigits();
        host.back();

        PwdManager.setPwdStatus(true);
        assertTrue(main.checkErpState());
        host.settle();
        top(MainActivity.class);
    }

    @Test
    public void wgtOfTheReleasedVersionIsNotDownloadedAgain() {
        MainActivity main = smsLogin("13900000213");
        assertEquals("1.0.0", SharePreferenceUtils.getString(main, "wgtVersion"));
        OptionUni uni = MainApplication.getInstance().uni;
        int[] released = {0};
        // Counts each call of the wgt status callback.
        uni.setWgtStatus(() -> released[0]++);
        // Nothing answers at this address: only the package already on the phone can be released.
        uni.option("http://127.0.0.1:9/gone.wgt", "1.0.0", main);
        host.settle();
        assertEquals(1, released[0]);
        // A newer version is fetched from the backend's file path, and its version is then stored.
        uni.option(server.baseUrl() + "files/wgt/__UNI__YOUR_APP_ID.wgt", "1.0.1", main);
        host.settle();
        assertEquals(2, released[0]);
        assertEquals("1.0.1", SharePreferenceUtils.getString(main, "wgtVersion"));
    }

    @Test
    public void miniProgramArgumentsPutTheMapIntoDataOrExtraData() throws Exception {
        // The stored token is t-1 and the map's is t-2, so each assertion shows which source a
        // field came from.
        SharePreferenceUtils.putString(host.app, "token", "t-1");
        Map<String, Object> map = new HashMap<>();
        map.put("token", "t-2");
        map.put("goodsId", 7);
        // With true, the whole map goes into Data and extraData stays empty. With false, Data
        // holds only the stored token and the path, and the map goes into extraData.
        JSONObject params = Unit.getArgemnt(map, true, "pages/a");
        assertEquals("t-2", params.getJSONObject("Data").getString("token"));
        assertEquals(7, params.getJSONObject("Data").getInt("goodsId"));
        assertEquals(0, params.getJSONObject("extraData").length());
        JSONObject extra = Unit.getArgemnt(map, false, "pages/a");
        assertEquals("t-1", extra.getJSONObject("Data").getString("token"));
        assertEquals("pages/a", extra.getJSONObject("Data").getString("path"));
        assertFalse(extra.getJSONObject("Data").has("goodsId"));
        assertEquals("t-2", extra.getJSONObject("extraData").getString("token"));
        assertEquals(7, extra.getJSONObject("extraData").getInt("goodsId"));
    }

    @Test
    public void theShopEditorShowsWhatWentWrongAndCanTryAgain() throws Exception {
        smsLogin("13800000003"); // staff of shop 1001
        host.tap("我的");
        host.tap("img_set");
        // Going offline before opening the editor makes the shop load fail, so the error view with
        // its retry is shown.
        offline();
        host.tap("stv_edit");
        top(OpenStoreAty.class);
        online();
        assertTrue(host.tap("button_content")); // the error view's retry loads the shop
        assertEquals("Corner Store", ((TextView) host.find("ed_name")).getText().toString());
        host.tap("tv_commit");
        // Staff may not save, so the backend's refusal text shows as a toast and the loading view
        // is closed.
        assertEquals("只有店主可以修改店铺资料", ShadowToast.getTextOfLatestToast());
        assertFalse(loadingShows());
        offline();
        pause();
        host.tap("tv_commit");
        // A failed request shows a generic toast, closes the loading view and keeps the editor
        // open.
        assertEquals("服务器出错", ShadowToast.getTextOfLatestToast());
        assertFalse(loadingShows());
        top(OpenStoreAty.class);
    }

    @Test
    public void newShopNeedsLogoNameAndAddressBeforeAnyRequest() throws InterruptedException {
        MainActivity main = smsLogin("13900000214");
        host.tap("立即创建店铺");
        host.type("ed_name", "Shop");
        host.tap("tv_commit");
        assertEquals("请选择店铺头像", ShadowToast.getTextOfLatestToast());
        host.tap("img_head");
        host.pick(new File("src/main/res/drawable/homehead.png"));
        // A name of only a space counts as empty.
        host.type("ed_name", " ");
        pause();
        host.tap("tv_commit");
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        host.type("ed_name", "Shop");
        pause();
        host.tap("tv_commit");
        assertEquals("请选择门店地址", ShadowToast.getTextOfLatestToast());
        top(OpenStoreAty.class);
        // Every check failed before any request, so no shop id was stored.
        assertEquals("", SharePreferenceUtils.getString(main, "shopid"));
    }
}
