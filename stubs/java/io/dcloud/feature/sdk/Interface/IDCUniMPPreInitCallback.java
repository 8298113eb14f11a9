/* Stand-in for the mini-program engine, written for this project: told when DCUniMPSDK.initialize is done. */
package io.dcloud.feature.sdk.Interface;

public interface IDCUniMPPreInitCallback {

    void onInitFinished(boolean isSuccess);
}
