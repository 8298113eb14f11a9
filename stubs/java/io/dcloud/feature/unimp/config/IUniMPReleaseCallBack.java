/* Stand-in for the mini-program engine, written for this project: the answer of
 * DCUniMPSDK.releaseWgtToRunPath (code 1 = released, negative = failed). */
package io.dcloud.feature.unimp.config;

public interface IUniMPReleaseCallBack {

    void onCallBack(int code, Object data);
}
