/* Stand-in for the mini-program engine, written for this project: a host-made splash view for a
 * mini program (UniMPOpenConfiguration.splashClass). */
package io.dcloud.feature.sdk.Interface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IDCUniMPAppSplashView {

    View getSplashView(Context context, String appId, String appName, String appLogo);

    void onCloseSplash(ViewGroup rootView);
}
