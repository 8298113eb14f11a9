/* Replacement for Glide's DiskCacheStrategy, written for this project: whether downloaded images
 * are kept in the app's cache folder (ALL, RESOURCE) or not (NONE). */
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    ALL,
    RESOURCE,
    NONE;

    public boolean cachesDownloads() {
        return this != NONE;
    }
}
