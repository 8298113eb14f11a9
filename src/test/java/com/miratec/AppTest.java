package com.miratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import host.AndroidHost;

import com.miratec.aty.MainActivity;
import com.miratec.aty.login.MainLoginAty;
import com.miratec.base.Api;
import com.miratec.base.MainApplication;
import com.miratec.widget.MLoadingDialog;

import io.dcloud.feature.sdk.DCUniMPSDK;

/**
 * Runs the app as a person would, through {@link AndroidHost}, against the backend stand-in
 * started for each test class. Each test is a fresh install on a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected static BackendServer server;
    /** The backend's console: the SMS lines a person would read on the phone. */
    protected static final List<String> console = new CopyOnWriteArrayList<>();
    protected AndroidHost host;

    @BeforeClass
    public static void startBackend() {
        useBackend(BackendServer.start());
    }

    /** Points the app's base URL setting at this backend; a test class may start its own. */
    protected static void useBackend(BackendServer backend) {
        if (server != null) {
            server.stop();
        }
        server = backend;
        server.console = console::add;
        System.setProperty("miratec.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        server = null;
    }

    @Before
    public void startHost() {
        // A new process: the app's own singletons start empty.
        Api.headmap.clear();
        ReflectionHelpers.setStaticField(MLoadingDialog.class, "loadDialog", null);
        ReflectionHelpers.setStaticField(com.miratec.Utils.OptionUni.class, "instance", null);
        ReflectionHelpers.setField(DCUniMPSDK.getInstance(), "initialized", false);
        ReflectionHelpers.setField(DCUniMPSDK.getInstance(), "opened", null);
        MainApplication.getInstance().uni = com.miratec.Utils.OptionUni.getInstance();
        host = new AndroidHost(System.out);
    }

    @After
    public void closeHost() {
        host.close();
    }

    /** The code of the last SMS sent to this phone. */
    protected static String smsCode(String phone) {
        String code = null;
        Pattern line = Pattern.compile("SMS to " + Pattern.quote(phone) + ": (\\d+)");
        for (String text : console) {
            Matcher m = line.matcher(text);
            if (m.matches()) {
                code = m.group(1);
            }
        }
        return code;
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T top(Class<T> type) {
        Activity top = host.top();
        assertEquals(type, top == null ? null : top.getClass());
        return (T) top;
    }

    /** Starts the app and agrees on the consent dialog: the login menu opens. */
    protected MainLoginAty consent() {
        host.launch();
        assertTrue(host.tap("tv_arg"));
        return top(MainLoginAty.class);
    }

    /** Logs this phone in with an SMS code from the phone-login screen that is open. */
    protected void enterSmsCode(String phone) {
        host.type("ed_phone", phone);
        host.tap("cb");
        host.tap("tv_code");
        host.type("ed_code", smsCode(phone));
        host.tap("tv_phone");
    }

    /** Consents and logs this phone in by SMS: the main screen opens. */
    protected MainActivity smsLogin(String phone) {
        consent();
        host.tap("tv_phone");
        enterSmsCode(phone);
        return top(MainActivity.class);
    }

    /** A finger on the dimmed corner of the screen: closes a cancelable dialog. */
    protected void tapOutsideDialog() {
        View root = host.top().getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 2, 2, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        host.settle();
    }

    /** Taps a link of a text (legacy graphics lays out no text to aim a finger at, so the link is clicked). */
    protected void tapLink(String id, String link) {
        TextView tv = (TextView) host.find(id);
        Spanned text = (Spanned) tv.getText();
        int at = text.toString().indexOf(link) + 1;
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(tv);
        host.settle();
    }

    /** Points the app at a local port where nothing listens: each request fails as with no network. */
    protected static void offline() throws IOException {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MainApplication.getInstance().baseUrl = "http://" + closed.getInetAddress().getHostAddress() + ":" + closed.getLocalPort() + "/";
        }
    }

    /** Points the app at the backend again. */
    protected static void online() {
        MainApplication.getInstance().baseUrl = server.baseUrl();
    }

    /** Whether the loading dialog is on the screen. */
    protected static boolean loadingShows() {
        Dialog loading = ReflectionHelpers.getStaticField(MLoadingDialog.class, "loadDialog");
        return loading != null && loading.isShowing();
    }

    /** Waits a little over the app's one-second guard against repeated taps on one view. */
    protected static void pause() throws InterruptedException {
        Thread.sleep(1100);
    }
}
