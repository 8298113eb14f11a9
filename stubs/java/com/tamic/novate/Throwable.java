/* Replacement for Novate's error type, written for this project: the exception handed to
 * ResponseCallback.onError/onCancel (a network failure, an HTTP error status, or a bad URL). */
package com.tamic.novate;

public class Throwable extends Exception {

    /** HTTP status for an HTTP error, or ERROR_NETWORK / ERROR_REQUEST. */
    public final int code;

    public static final int ERROR_NETWORK = 1002;
    public static final int ERROR_REQUEST = 1003;

    public Throwable(String message, int code, java.lang.Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
