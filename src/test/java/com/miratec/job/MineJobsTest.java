/*
 * Robolectric tests of the Mine tab: shop header, message list, settings, customer service,
 * feedback and about. Most tests log in the seeded owner of shop 1001 through `mine()` and work on
 * the screen text that `host.show()` dumps. The message tests page through the list with real
 * touch sequences sent to the window, then check the unread dots row by row.
 */
package com.miratec.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.miratec.AppTest;
import com.miratec.R;
import com.miratec.Utils.SharePreferenceUtils;
import com.miratec.aty.MainActivity;
import com.miratec.aty.MsgList.MsgAty;
import com.miratec.aty.login.MainLoginAty;
import com.miratec.aty.other.AboutUsAty;
import com.miratec.aty.other.FeedBackAty;
import com.miratec.aty.store.OpenStoreAty;
import com.miratec.base.Api;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MineJobsTest extends AppTest {

    /** The seeded owner of shop 1001 logs in by SMS and opens the Mine tab. */
    private MainActivity mine() {
        MainActivity main = smsLogin("13800000001");
        host.tap("我的");
        return main;
    }

    private static void has(String shown, String text) {
        // The failure message carries the whole screen dump, so a missing text can be compared
        // with what was shown.
        assertTrue(text + " not in\n" + shown, shown.contains(text));
    }

    @Test
    public void mineShowsShopRoleVipDateAndMessageBadge() {
        mine();
        String shown = host.show();
        // Screen dump entries have the form "quoted text" #view id.
        has(shown, "\"Corner Store\" #name");
        has(shown, "\"店主\" #tv_role_name");
        has(shown, "\"2030-12-31\" #tv_date");
        // The badge shows the backend's totalRow: all 15 of the owner's messages.
        has(shown, "\"15\"");
    }

    /** The unread dot of the message row that shows this text. */
    private static int dot(View text) {
        // Walks up the parents to the row container `rrl_main`. The text view must lie inside such
        // a row, then the dot is read from that row.
        while (text.getId() != R.id.rrl_main) {
            text = (View) text.getParent();
        }
        return text.findViewById(R.id.img_num).getVisibility();
    }

    /** A finger drags the list up from near its bottom to near its top. */
    private void swipeUp(View list) {
        // Drags from 90% to 10% of the list's height. On a list 500 pixels tall at window y 100,
        // the finger moves from 550 to 150.
        swipe(list, 0.9f, 0.1f);
    }

    /** A finger drags the list from one height to another, each a share of the list's height. */
    private void swipe(View list, float fromShare, float toShare) {
        // The touch points are in window coordinates, so the list's position in the window is
        // added to the shares of its height.
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        float from = at[1] + list.getHeight() * fromShare;
        float to = at[1] + list.getHeight() * toShare;
        View root = list.getRootView();
        long t = SystemClock.uptimeMillis();
        // The events go to the root view, so normal hit testing routes them to whichever view lies
        // under the finger.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // Ten moves, 10 ms apart, each a tenth of the way. From 550 to 150 that is 40 pixels per
        // step. The finger lifts at 110 ms at the end point.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, to, 0));
        // Settling lets the scroll, and any page load it starts, finish before the caller counts
        // rows.
        host.settle();
    }

    @Test
    public void messagesShowPageOneLoadMoreReadOneAndReadAll() throws InterruptedException {
        mine();
        host.tap("img_msg");
        top(MsgAty.class);
        SwipeRecyclerView list = (SwipeRecyclerView) host.find("sw_rcy");
        // The first page holds 10 of the owner's 15 messages.
        assertEquals(10, list.getOriginAdapter().getItemCount());
        String row = "库存预警"; // the 4th newest message, unread
        assertEquals(View.VISIBLE, dot(host.find(row)));
        host.tap(row);
        assertEquals(View.GONE, dot(host.find(row)));
        host.back();
        pause();
        host.tap("img_msg"); // page 1 again from the server: only that message was read
        list = (SwipeRecyclerView) host.find("sw_rcy");
        assertEquals(View.GONE, dot(host.find(row)));
        assertEquals(View.VISIBLE, dot(host.find("您有新的打款任务")));

        // At most six swipes, so a list that never loads the rest fails at the count check instead
        // of looping forever.
        for (int i = 0; i < 6 && list.getOriginAdapter().getItemCount() < 15; i++) {
            swipeUp(list);
        }
        assertEquals(15, list.getOriginAdapter().getItemCount());

        host.tap("tv_right"); // read all, then page 1 again
        assertEquals(10, list.getOriginAdapter().getItemCount());
        int rows = 0;
        // Only rows currently attached as children can be checked. Counting them makes sure at
        // least one dot was actually inspected.
        for (int i = 0; i < list.getChildCount(); i++) {
            View num = list.getChildAt(i).findViewById(R.id.img_num);
            if (num != null) {
                rows++;
                assertEquals(View.GONE, num.getVisibility());
            }
        }
        assertTrue(rows > 0);
    }

    @Test
    public void messagesComeBackAfterANetworkError() throws Exception {
        mine();
        offline();
        // Opening the message list while offline leaves the list's error view showing.
        host.tap("img_msg");
        top(MsgAty.class);
        online();
        assertTrue(host.tap("button_content")); // the error view's retry
        SwipeRecyclerView list = (SwipeRecyclerView) host.find("sw_rcy");
        // The retry loads page one, 10 rows.
        assertEquals(10, list.getOriginAdapter().getItemCount());
        offline();
        swipeUp(list); // the next page does not come
        swipeUp(list);
        online();
        swipe(list, 0.3f, 0.7f); // back up a little, then down again
        for (int i = 0; i < 6 && list.getOriginAdapter().getItemCount() < 15; i++) {
            swipeUp(list);
        }
        assertEquals(15, list.getOriginAdapter().getItemCount());
    }

    @Test
    public void settingsShowTheBoundWeChatUnbindBindLogOutAndEdit() throws InterruptedException {
        // Existing comment kept. `weChatUser` decides which user answers the WeChat login.
        host.weChatUser = "demo"; // bound to 13800000003 in the seed
        consent();
        host.tap("tv_wx");
        top(MainActivity.class);
        host.tap("我的");
        host.tap("img_set");
        has(host.show(), "已绑定");
        // Tapping the WeChat row while bound unbinds; tapping it again binds.
        host.tap("stv_wx");
        assertEquals("已解除微信绑定", ShadowToast.getTextOfLatestToast());
        has(host.show(), "未绑定");
        pause();
        host.tap("stv_wx");
        assertEquals("微信绑定成功", ShadowToast.getTextOfLatestToast());
        has(host.show(), "已绑定");

        host.tap("tv_login_out");
        MainLoginAty login = top(MainLoginAty.class);
        // Logging out clears all four saved keys, so the next start finds no session.
        for (String key : new String[] {"token", "shopid", "pToken", "shopInfo"}) {
            assertEquals(key, "", SharePreferenceUtils.getString(login, key));
        }
        // The shared header map must be empty too, or later requests would still carry the old
        // token.
        assertTrue("headers after logout: " + Api.headmap, Api.headmap.isEmpty());

        host.tap("tv_wx"); // the WeChat account bound again logs the same account in
        top(MainActivity.class);
        host.tap("我的");
        host.tap("img_set");
        has(host.show(), "已绑定");
        host.tap("stv_edit");
        top(OpenStoreAty.class);
        has(host.show(), "Corner Store");
    }

    @Test
    public void customerServiceDialsTheAboutPhoneAndCopiesAWeChatNumber() {
        mine();
        host.tap("ll_kf");
        host.tap("btn_callphone");
        // `host.outside` records intents sent outside the app, and the dial is the last of them.
        Intent dial = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        host.tap("ll_cm");
        host.tap("复制"); // the last row: 客服2号
        ClipboardManager clip = host.app.getSystemService(ClipboardManager.class);
        assertEquals("service_wx_02", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void feedbackAsksForTextThenSendsIt() throws InterruptedException {
        mine();
        host.tap("ll_feed");
        // Text of blanks only counts as empty.
        host.type("ed_con", "   ");
        host.tap("tv_commit");
        // The app's own message: the backend would have answered "请填写反馈内容".
        assertEquals("请留下你对帮帮虎管家宝贵的建议或反馈吧", ShadowToast.getTextOfLatestToast());
        top(FeedBackAty.class);

        host.type("ed_con", "Please add barcode scanning");
        // `pause` waits before the second submission.
        pause();
        host.tap("tv_commit");
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // A successful feedback submission closes the feedback screen back to the main activity.
        top(MainActivity.class);
    }

    @Test
    public void aboutShowsNameInfoAndVersion() {
        mine();
        host.tap("ll_about");
        top(AboutUsAty.class);
        String shown = host.show();
        has(shown, "\"Miratec Store\" #tv_name");
        has(shown, "\"小店经营好帮手：库存、销售、客户一站式管理。\" #tv_con");
        has(shown, "\"版本信息:1.0.0\" #tv_info");
    }
}
