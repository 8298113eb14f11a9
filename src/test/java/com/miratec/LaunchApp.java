/*
 * Runs the app for interactive use. `main` starts the backend and publishes its address as a
 * system property. It then runs this class's single test through JUnit, prints any failure traces,
 * stops the server and exits. The test builds an `AndroidHost`, applies the optional phone number
 * and WeChat user, launches the app and shows the first screen. It then reads standard input line
 * by line and turns each command into a host call. After each command that acts, it settles the
 * host and reports which activity is on top.
 */
package com.miratec;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import host.AndroidHost;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.UniMP;

/**
 * Starts the app for a person: the backend stand-in, then Android (Robolectric) with the app's
 * launcher activity, then typed commands from standard input, one a line:
 * show | tap &lt;id or text&gt; | type &lt;id&gt; &lt;text&gt; | back | pick &lt;file&gt;... |
 * mini &lt;method&gt; &lt;json&gt; | launch | quit.
 * Run with: mvn -q test-compile exec:java  (-Dapp.phone=13800000002 gives the phone a number for
 * the one-key login; -Dapp.wxUser=NAME names the WeChat user who answers a WeChat login).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    public static void main(String[] args) {
        BackendServer server = BackendServer.start();
        // Set before the test runs, so code inside the test that reads `miratec.baseUrl` finds the
        // server just started.
        System.setProperty("miratec.baseUrl", server.baseUrl());
        // `JUnitCore` honours `@RunWith`, so the test runs inside Robolectric's Android
        // environment. A failing test is recorded in `Result`, not thrown.
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Reached whether the test passed or failed, because failures come back in `Result` rather
        // than as exceptions.
        server.stop();
        // Robolectric leaves a non-daemon main thread behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The host writes its screen dumps and messages to standard output.
        AndroidHost host = new AndroidHost(System.out);
        String phone = System.getProperty("app.phone");
        // Without `app.phone` the line number stays unset, so a one-key login finds no number on
        // the phone.
        if (phone != null) {
            TelephonyManager telephony = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(telephony).setLine1Number(phone);
        }
        // Without `app.wxUser` the host keeps the WeChat user it already has.
        host.weChatUser = System.getProperty("app.wxUser", host.weChatUser);
        // Screenshots go under `target/screens` of `basedir`, or of the working directory when
        // `basedir` is not set.
        File screens = new File(System.getProperty("basedir", "."), "target/screens");
        host.launch();
        show(host, screens);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // The split stops at three words so that text for `type` keeps its spaces: "type
            // ed_name Ring Corner" gives `type`, `ed_name` and "Ring Corner". An empty line gives
            // a single empty word, which the first case skips.
            String[] words = line.trim().split("\\s+", 3);
            switch (words[0]) {
                // Cases that end in `continue` skip the settle and the status line below. Cases
                // that end in `break` reach them.
                case "":
                    continue;
                case "quit":
                    return;
                case "show":
                    show(host, screens);
                    break;
                case "tap":
                    // `tap` takes everything after its own four characters, so a visible text
                    // containing spaces is matched whole.
                    host.tap(line.trim().substring(4).trim());
                    break;
                case "type":
                    // When no text is given, an empty string is typed into the field.
                    host.type(words[1], words.length > 2 ? words[2] : "");
                    break;
                case "back":
                    host.back();
                    break;
                case "mini":
                    // Without arguments this asks for an empty method name with an empty JSON
                    // object `{}`.
                    mini(words.length > 1 ? words[1] : "", words.length > 2 ? words[2] : "{}");
                    break;
                case "launch":
                    // While an activity is on top, a second launch is refused. `back` has to close
                    // the app first.
                    if (host.top() != null) {
                        System.out.println("the app is open: back closes it");
                        continue;
                    }
                    host.launch();
                    break;
                case "pick":
                    // Paths are split on whitespace, so each word becomes one file. A path that
                    // contains spaces cannot be given.
                    String[] paths = line.trim().substring(4).trim().split("\\s+");
                    if (!host.pick(Arrays.stream(paths).map(File::new).toArray(File[]::new))) {
                        System.out.println("no image picker is open");
                    }
                    break;
                default:
                    System.out.println("commands: show | tap <id or text> | type <id> <text> | back | pick <file>... | mini <method> <json> | launch | quit");
                    continue;
            }
            // Settling runs the work the command queued, so `top()` reflects its result.
            host.settle();
            // No activity on top means the command, typically `back`, closed the last screen.
            if (host.top() == null) {
                System.out.println("the app has closed (launch opens it again)");
                continue;
            }
            System.out.println("ok: " + line.trim() + " -> " + host.top().getClass().getSimpleName());
        }
    }

    /** Calls a method of the open mini program's module, as its script would, and prints the answers. */
    private static void mini(String method, String json) {
        // Only the mini program the SDK reports as opened can be called, and only once its page
        // exists.
        UniMP open = DCUniMPSDK.getInstance().getOpenedUniMP();
        if (open == null || open.getPage() == null) {
            System.out.println("no mini program is open");
            return;
        }
        try {
            // `invoke` returns false when no module of the page has the method. Each answer the
            // module sends back is printed through the callback.
            if (!open.getPage().invoke(method, json, data -> System.out.println("mini program received: " + data))) {
                System.out.println("no module has the method " + method);
            }
        } catch (RuntimeException e) {
            System.out.println("mini " + method + " failed: " + e);
        }
    }

    /**
     * Prints the host's text dump of the screen, then the file the screenshot was written to.
     */
    private static void show(AndroidHost host, File screens) throws Exception {
        System.out.print(host.show());
        System.out.println("screen: " + host.screenshot(screens));
    }
}
