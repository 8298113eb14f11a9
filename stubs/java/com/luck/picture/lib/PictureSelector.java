/* Replacement for PictureSelector (2.x call style), written for this project: openGallery hands
 * the pick to the system's image picker (ACTION_GET_CONTENT), openCamera to the camera
 * (ACTION_IMAGE_CAPTURE into the app cache); obtainMultipleResult reads what came back into
 * LocalMedia, copying each image into the app cache when compress is on. The options of the last
 * forResult call are kept here so that obtainMultipleResult can apply them. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private static final String TAG = "PictureSelector";

    /** The options of the last forResult call. */
    static volatile PictureSelectionModel lastRequest;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    /** The images of a picker/camera result; an empty list when there are none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        PictureSelectionModel req = lastRequest;
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    Uri u = clip.getItemAt(i).getUri();
                    if (u != null && !uris.contains(u)) uris.add(u);
                }
            }
            Uri single = data.getData();
            if (uris.isEmpty() && single != null) uris.add(single);
        }
        if (uris.isEmpty() && req != null && req.camera && req.cameraPath != null) {
            File shot = new File(req.cameraPath);
            // Without EXTRA_OUTPUT the platform camera returns only a small thumbnail in "data",
            // so the saved picture is thumbnail-sized, unlike the full photo PictureSelector
            // gives.
            Object thumb = data == null ? null : data.getExtras() == null ? null : data.getExtras().get("data");
            if (!(shot.isFile() && shot.length() > 0) && thumb instanceof Bitmap) {
                try (OutputStream os = new FileOutputStream(shot)) {
                    ((Bitmap) thumb).compress(shot.getName().endsWith(".png")
                            ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
                } catch (IOException e) {
                    Log.w(TAG, "cannot save the camera picture: " + e);
                }
            }
            if (shot.isFile() && shot.length() > 0) uris.add(Uri.fromFile(shot));
        }
        // The system picker does not stop at maxSelectNum, so the extra images are silently
        // dropped here; PictureSelector's own gallery refuses further picks at the limit.
        int max = req == null ? Integer.MAX_VALUE
                : (req.selectionMode == PictureConfig.SINGLE || req.camera ? 1 : Math.max(1, req.maxSelectNum));
        List<LocalMedia> result = new ArrayList<>();
        for (Uri u : uris) {
            if (result.size() >= max) break;
            LocalMedia lm = new LocalMedia();
            boolean isFile = u.getScheme() == null || ContentResolver.SCHEME_FILE.equals(u.getScheme());
            // A content URI from the system picker is kept as its URI string rather than resolved
            // to a file path.
            lm.setPath(isFile ? u.getPath() : u.toString());
            // Compress here only copies the bytes into picture_compress, with no resizing or
            // re-encoding, whereas PictureSelector actually shrinks the images.
            if (req != null && req.compress) {
                try {
                    File copy = copyToCache(req.context, u, result.size(), req.imageFormat);
                    lm.setCompressPath(copy.getAbsolutePath());
                    lm.setCompressed(true);
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "cannot read " + u + ": " + e);
                    continue;
                }
            }
            result.add(lm);
        }
        return result;
    }

    private static File copyToCache(Context context, Uri uri, int index, String defaultExt) throws IOException {
        File dir = new File(context.getCacheDir(), "picture_compress");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        String ext = extensionOf(context, uri, defaultExt);
        File out = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + ext);
        boolean isFile = uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme());
        try (InputStream in = isFile ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) throw new IOException("no stream for " + uri);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) os.write(buf, 0, n);
        } catch (IOException e) {
            out.delete();
            throw e;
        }
        return out;
    }

    private static String extensionOf(Context context, Uri uri, String defaultExt) {
        String last = uri.getLastPathSegment();
        if (last != null) {
            int dot = last.lastIndexOf('.');
            if (dot >= 0 && dot > last.lastIndexOf('/') && last.length() - dot <= 5) {
                return last.substring(dot).toLowerCase();
            }
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String type;
            try {
                type = context.getContentResolver().getType(uri);
            } catch (RuntimeException e) {
                type = null; // the provider cannot say: fall back to the default extension
            }
            String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            if (ext != null) return "." + ext;
        }
        return defaultExt == null ? ".jpg" : defaultExt;
    }
}
