/*
 * Callback interface with a single no-argument onFinish notification method.
 */
package com.miratec.callBack;

public interface WgtStatus {
    void onFinish();
}
