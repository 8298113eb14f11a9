/* Replacement for Novate's download callback, written for this project: the body is streamed into
 * destDir/fileName; onStart, onProgress (both forms), onNext(file) and onCompleted come on the
 * main thread. */
package com.tamic.novate.callback;

import java.io.File;

public abstract class RxFileCallBack extends ResponseCallback {

    private final String destDir;
    private final String fileName;

    public RxFileCallBack(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    public String getDestDir() {
        return destDir;
    }

    public String getFileName() {
        return fileName;
    }

    public void onStart(Object tag) {
    }

    /** The downloaded file, complete. */
    public abstract void onNext(Object tag, File file);

    /** progress in percent (0-100); contentLength is -1 when the server does not say. */
    public abstract void onProgress(Object tag, float progress, long downloaded, long total);

    /** progress in whole percent; elapsed = milliseconds since the download started. */
    public void onProgress(Object tag, int progress, long downloaded, long total, long elapsed) {
    }

    public void onCompleted(Object tag) {
    }
}
