package com.miratec.bean;

/**
 * An advertisement; url is the image shown.
 */
public class Ad {
    public String url;

    public Ad() {
    }
}
