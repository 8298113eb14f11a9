/* Replacement for Glide's RequestOptions, written for this project from Utils/GlideUtils.java:
 * the fit (centerCrop, fitCenter, circleCrop: the last call wins), the placeholder, error and
 * fallback drawables and the cache strategy. */
package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    /** How the loaded image is fitted. */
    public enum Fit { NONE, CENTER_CROP, FIT_CENTER, CIRCLE_CROP }

    private Fit fit = Fit.NONE;
    private int placeholderId;
    private int errorId;
    private int fallbackId;
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;

    public RequestOptions centerCrop() {
        fit = Fit.CENTER_CROP;
        return this;
    }

    public RequestOptions fitCenter() {
        fit = Fit.FIT_CENTER;
        return this;
    }

    public RequestOptions circleCrop() {
        fit = Fit.CIRCLE_CROP;
        return this;
    }

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestOptions fallback(int resourceId) {
        fallbackId = resourceId;
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public Fit getFit() {
        return fit;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public int getErrorId() {
        return errorId;
    }

    public int getFallbackId() {
        return fallbackId;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }
}
