/* Stand-in for the mini-program engine, written for this project: the running mini program's
 * instance as a module sees it (its host context, an Activity while it is shown). */
package io.dcloud.feature.uniapp.common;

import android.content.Context;

public class UniSDKInstance {

    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
