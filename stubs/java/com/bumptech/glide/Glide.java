/* Replacement for Glide's entry point, written for this project from Utils/GlideUtils.java:
 * Glide.with(context) gives a RequestManager that starts image requests. */
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
