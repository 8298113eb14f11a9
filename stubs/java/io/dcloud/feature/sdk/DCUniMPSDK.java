/* Stand-in for the mini-program engine, written for this project. It keeps its init state and the
 * app context; releaseWgtToRunPath unpacks a wgt package (a zip) into
 * <files>/unimp/<appid>/; openUniMP opens only an app id released there (else it throws): it opens
 * the mini program's screen (UniMPActivity) and returns a UniMP handle that keeps the open options
 * (the last handle is reachable through getOpenedUniMP for the host side);
 * startActivityForUniMPTask starts the intent from that screen, or from the app context in a new
 * task when none is open. */
package io.dcloud.feature.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

public class DCUniMPSDK {

    private static final String TAG = "DCUniMPSDK";
    /** onCallBack codes of releaseWgtToRunPath. */
    public static final int RELEASE_OK = 1;
    public static final int RELEASE_NO_FILE = -1;
    public static final int RELEASE_BAD_FILE = -2;
    public static final int RELEASE_NOT_INITIALIZED = -3;

    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    private Context context;
    private boolean initialized;
    private DCSDKInitConfig config;
    private UniMP opened;

    private DCUniMPSDK() {
    }

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, DCSDKInitConfig config, IDCUniMPPreInitCallback callback) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.initialized = true;
        if (callback != null) {
            callback.onInitFinished(true);
        }
    }

    public synchronized boolean isInitialize() {
        return initialized;
    }

    /** The folder an app id is released into. */
    private File runPath(Context ctx, String appid) {
        return new File(new File(ctx.getFilesDir(), "unimp"), appid);
    }

    /** Unpacks config.wgtPath into the app id's run path and answers on the calling thread. */
    public void releaseWgtToRunPath(String appid, UniMPReleaseConfiguration config, IUniMPReleaseCallBack callBack) {
        int code;
        Context ctx;
        synchronized (this) {
            ctx = context;
        }
        File wgt = config == null || config.wgtPath == null ? null : new File(config.wgtPath);
        if (ctx == null) {
            code = RELEASE_NOT_INITIALIZED;
        } else if (appid == null || appid.isEmpty() || wgt == null || !wgt.isFile()) {
            code = RELEASE_NO_FILE;
        } else {
            File dir = runPath(ctx, appid);
            try {
                deleteTree(dir);
                code = unzip(wgt, dir) > 0 ? RELEASE_OK : RELEASE_BAD_FILE;
            } catch (IOException e) {
                Log.w(TAG, "cannot release " + wgt + ": " + e);
                code = RELEASE_BAD_FILE;
            }
            if (code != RELEASE_OK) deleteTree(dir);
        }
        if (callBack != null) {
            callBack.onCallBack(code, code == RELEASE_OK ? null : "release failed: " + code);
        }
    }

    public IUniMP openUniMP(Context context, String appid, UniMPOpenConfiguration configuration) throws Exception {
        Context ctx = this.context != null ? this.context : context.getApplicationContext();
        File dir = appid == null ? null : runPath(ctx, appid);
        String[] files = dir == null ? null : dir.list();
        if (files == null || files.length == 0) {
            throw new Exception("mini program " + appid + " is not released");
        }
        UniMP mp = new UniMP(appid, configuration == null ? new UniMPOpenConfiguration() : configuration);
        synchronized (this) {
            if (opened != null) opened.closeUniMP();
            opened = mp;
        }
        ctx.startActivity(new Intent(ctx, UniMPActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return mp;
    }

    /** The last mini program opened (for the host side), or null. */
    public synchronized UniMP getOpenedUniMP() {
        return opened;
    }

    public void startActivityForUniMPTask(String appid, Intent intent) {
        Context ctx;
        UniMPActivity page;
        synchronized (this) {
            ctx = context;
            page = opened == null ? null : opened.getPage();
        }
        if (page != null) {
            page.startActivity(intent);
            return;
        }
        if (ctx == null) {
            Log.w(TAG, "not initialized: cannot start " + intent);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /** Extracts the zip into dir; returns the number of files written. */
    private static int unzip(File zip, File dir) throws IOException {
        String root = dir.getCanonicalPath() + File.separator;
        int count = 0;
        try (InputStream fin = new FileInputStream(zip); ZipInputStream in = new ZipInputStream(fin)) {
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = in.getNextEntry()) != null) {
                File out = new File(dir, e.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the run path: " + e.getName());
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) != -1) os.write(buf, 0, n);
                }
                count++;
            }
        }
        return count;
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) deleteTree(c);
        }
        f.delete();
    }
}
