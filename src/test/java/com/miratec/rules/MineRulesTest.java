/*
 * Checks DateFormat's relative and absolute time texts and two behaviours of the logged-in
 * screens: MindFragment.setBadge and the agreement dialog on the phone-login screen. The time
 * tests call the helpers directly. The other two drive the UI through host and read the shown
 * text, the private badge field and the backend's last SMS code.
 */
package com.miratec.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.miratec.AppTest;
import com.miratec.Utils.DateFormat;
import com.miratec.aty.MainActivity;
import com.miratec.aty.login.PhoneLoginAty;
import com.miratec.fragment.MindFragment;
import com.xuexiang.xui.widget.textview.badge.Badge;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MineRulesTest extends AppTest {
    private static final long S = 1000, MIN = 60 * S, H = 60 * MIN, DAY = 24 * H;

    /**
     * Formats now minus ms as "yyyy-MM-dd HH:mm:ss" before handing it to getShortTime, so a
     * positive ms is a time in the past and a negative one is in the future.
     */
    private static String ago(long ms) {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - ms));
        return DateFormat.getShortTime(date);
    }

    @Test
    public void shortTimeNamesTheLargestWholeUnitAgo() {
        // 740 days is two whole years and a bit, so the text names years; 3 days and 2 hours names
        // days and drops the hours.
        assertEquals("2年前", ago(740 * DAY));
        assertEquals("3天前", ago(3 * DAY + 2 * H));
        assertEquals("5小时前", ago(5 * H + 30 * MIN));
        assertEquals("10分钟前", ago(10 * MIN + 30 * S));
        String seconds = ago(30 * S); // the date string drops the milliseconds
        assertTrue(seconds, seconds.equals("30秒前") || seconds.equals("31秒前"));
        // Zero and future differences both fall back to one second.
        assertEquals("1秒前", ago(0));
        assertEquals("1秒前", ago(-H)); // a time in the future
        // A string that is not a date comes back unchanged, and null gives null.
        assertEquals("yesterday", DateFormat.getShortTime("yesterday"));
        assertNull(DateFormat.getShortTime(null));
    }

    @Test
    public void time2strTakesSecondsOrMillisWithADefaultFormat() {
        String expected = LocalDateTime.ofInstant(Instant.ofEpochSecond(1700000000L), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // The same instant given as 10-digit seconds or 13-digit millis gives the same text; a
        // null or empty pattern falls back to yyyy-MM-dd HH:mm:ss.
        assertEquals(expected, DateFormat.time2str("1700000000", null));
        assertEquals(expected, DateFormat.time2str("1700000000000", ""));
        assertEquals(expected.substring(0, 10), DateFormat.time2str("1700000000", "yyyy-MM-dd"));
        assertEquals("", DateFormat.time2str("null", null));
        assertEquals("", DateFormat.time2str("", null));
        assertEquals("", DateFormat.time2str(null, null));
    }

    @Test
    public void setBadgeShowsANumberHidesOnNullAndSkipsAMissingBadge() {
        MainActivity main = smsLogin("13800000001");
        host.tap("我的");
        MindFragment mine = null;
        // Picks the MindFragment among the main activity's fragments; if more than one matched,
        // the last would win.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            mine = f instanceof MindFragment ? (MindFragment) f : mine;
        }
        Badge badge = ReflectionHelpers.getField(mine, "badge");
        View shown = (View) badge;
        assertEquals(View.VISIBLE, shown.getVisibility());
        mine.setBadge(badge, "null"); // what a page without totalRow gives
        assertEquals(View.GONE, shown.getVisibility());
        mine.setBadge(badge, "3");
        host.settle();
        assertTrue(host.show().contains("\"3\""));
        // A null badge must be ignored; the test only needs this call to return without throwing.
        mine.setBadge(null, "7");
    }

    @Test
    public void agreementDialogTicksTheBoxOnlyOnAgreeAndTheLoginGoesOn() throws InterruptedException {
        String phone = "13900000310";
        consent();
        host.tap("tv_phone");
        top(PhoneLoginAty.class);
        host.type("ed_phone", phone);
        CheckBox cb = (CheckBox) host.find("cb");
        host.tap("tv_code"); // unticked: the dialog asks instead of sending a code
        host.tap("tv_not_arg");
        assertFalse(cb.isChecked());
        // Declining leaves the box unticked, and no code is sent for the phone.
        assertNull(smsCode(phone));

        pause();
        host.tap("tv_code");
        host.tap("tv_arg");
        assertTrue("\"同意\" must tick the box", cb.isChecked());
        pause();
        host.tap("tv_code");
        // The code is read from the backend, so the login goes through to MainActivity.
        host.type("ed_code", smsCode(phone));
        host.tap("tv_phone");
        top(MainActivity.class);
    }
}
