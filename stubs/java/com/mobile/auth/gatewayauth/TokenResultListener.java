/* Stand-in for the carrier one-key login SDK, written for this project: hears the SDK's answers
 * (a TokenRet JSON string), on the main thread. */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
