package com.miratec.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where downloads (the APK and the mini program package) are kept.
 */
public class FileUtils {

    /**
     * File name of the mini program package; OptionUni downloads it under this name.
     */
    private static final String WGT_FILE_NAME = "__UNI__YOUR_APP_ID.wgt";

    /**
     * The app's download folder, as an absolute path without a trailing slash. Falls back to the
     * internal files folder when external storage is not available.
     */
    public static String getFilepath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The downloaded mini program package.
     */
    public static String getWgtPath(Context context) {
        return getFilepath(context) + "/" + WGT_FILE_NAME;
    }
}
