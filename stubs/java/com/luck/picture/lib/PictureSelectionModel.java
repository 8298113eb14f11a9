/* Replacement for PictureSelector's option chain, written for this project: the chain methods are
 * kept as options; forResult starts the system picker or the camera for a result. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {

    private Activity activity;
    final Context context;
    final boolean camera;
    int selectionMode = PictureConfig.MULTIPLE;
    int maxSelectNum = 9;
    boolean compress;
    String imageFormat = ".jpg";
    String cameraPath;
    int imageSpanCount = 4;
    boolean isCamera = true;
    boolean zoomAnim;
    boolean enableCrop;
    int minimumCompressSize;
    boolean synOrAsy;
    int overrideWidth;
    int overrideHeight;
    int aspectX;
    int aspectY;
    boolean freeStyleCrop;
    List<LocalMedia> selectionMedia = new ArrayList<>();

    PictureSelectionModel(Activity activity, boolean camera) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.camera = camera;
    }

    public PictureSelectionModel imageSpanCount(int n) {
        imageSpanCount = n;
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int n) {
        maxSelectNum = n;
        return this;
    }

    public PictureSelectionModel isCamera(boolean b) {
        isCamera = b;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean b) {
        zoomAnim = b;
        return this;
    }

    public PictureSelectionModel imageFormat(String format) {
        imageFormat = format;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean b) {
        enableCrop = b;
        return this;
    }

    public PictureSelectionModel compress(boolean b) {
        compress = b;
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        minimumCompressSize = kb;
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean b) {
        synOrAsy = b;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean b) {
        freeStyleCrop = b;
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> list) {
        selectionMedia = list == null ? new ArrayList<LocalMedia>() : list;
        return this;
    }

    /**
     * PictureSelector opens its own gallery screen with a grid, preview, crop and compression.
     * This stub hands the pick to the system picker or camera instead, so imageSpanCount,
     * isCamera, zoom, crop, aspect ratio, override size, minimumCompressSize, synOrAsy and the
     * preselected media are stored but never change what is shown or returned.
     */
    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            File dir = new File(context.getCacheDir(), "picture_camera");
            dir.mkdirs();
            File out = new File(dir, "IMG_" + System.currentTimeMillis() + (imageFormat == null ? ".jpg" : imageFormat));
            cameraPath = out.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // the app's FileProvider (authority <package>.FileProvider), if its paths cover the cache
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", out);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (RuntimeException e) {
                // no provider covers it (a file:// URI may not leave the app): the camera then
                // returns its picture as the "data" bitmap, which obtainMultipleResult saves
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            if (selectionMode == PictureConfig.MULTIPLE) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        PictureSelector.lastRequest = this;
        Activity host = activity;
        activity = null; // the last request stays reachable statically: keep no activity in it
        host.startActivityForResult(intent, requestCode);
    }
}
