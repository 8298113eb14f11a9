/* Replacement for PictureSelector's mime constants, written for this project: only images are picked. */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
