/* Replacement for Glide's RequestManager, written for this project: starts a RequestBuilder. */
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        this.context = context;
    }

    /** Decode to a Bitmap (the only kind of image this replacement loads). */
    public RequestBuilder asBitmap() {
        return new RequestBuilder(context);
    }

    public RequestBuilder load(String path) {
        return new RequestBuilder(context).load(path);
    }
}
