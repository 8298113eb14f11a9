/* Stand-in for the mini-program engine, written for this project: the base of a native module the
 * mini program calls (registered with UniSDKEngine.registerModule). */
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

public class UniModule {

    public UniSDKInstance mUniSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
