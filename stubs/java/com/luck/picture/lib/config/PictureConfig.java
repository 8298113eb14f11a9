/* Replacement for PictureSelector's selection modes, written for this project. */
package com.luck.picture.lib.config;

public final class PictureConfig {

    private PictureConfig() {
    }

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
}
