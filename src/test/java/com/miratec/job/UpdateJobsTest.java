/*
 * Runs the app against a backend whose apk entry advertises versionCode "2" and checks the update
 * dialog that follows the first tap. With isUpdate 0 the dialog can be cancelled to the login
 * screen and nothing leaves the app. With isUpdate 1 there is no cancel, and 更新 downloads the file
 * and hands it out as a view intent. host.outside collects the intents that leave the app.
 */
package com.miratec.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.miratec.AppTest;
import com.miratec.Utils.FileUtils;
import com.miratec.aty.login.MainLoginAty;

import backend.BackendServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class UpdateJobsTest extends AppTest {
    /** The backend reads its seed's apk entry on each version request: each test sets isUpdate. */
    private static JSONObject apk;

    @BeforeClass
    public static void newerApk() {
        useBackend(BackendServer.start(seed -> (apk = seed.getJSONObject("apk")).put("versionCode", "2")));
    }

    @Test
    public void anOptionalUpdateCanBeSkippedToTheLogin() {
        apk.put("isUpdate", 0);
        host.launch();
        host.tap("tv_arg");
        assertTrue(host.show().contains("发现新版本"));
        assertTrue(host.tap("取消"));
        top(MainLoginAty.class);
        // No intent left the app, so nothing was downloaded or handed to an installer.
        assertTrue(host.outside.isEmpty());
    }

    @Test
    public void aForcedUpdateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        apk.put("isUpdate", 1);
        host.launch();
        host.tap("tv_arg");
        assertNull(host.find("取消"));
        host.tap("更新");
        // The download finishes later, so the test waits for the first outside intent instead of
        // checking at once.
        assertTrue(host.waitFor(() -> !host.outside.isEmpty()));
        Intent install = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.miratec.FileProvider", install.getData().getAuthority());
        File file = new File(FileUtils.getFilepath(host.app), "miratec.apk");
        assertEquals(apk.getString("bytes"), new String(Files.readAllBytes(file.toPath())));
    }
}
