/* Stand-in for the mini-program engine, written for this project: the handle openUniMP returns.
 * It holds the app id and the open options (extraData, splash class) and tracks whether the mini
 * program is running and shown; close/show/hide change that state. */
package io.dcloud.feature.sdk;

import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

public class UniMP implements IUniMP {

    private final String appid;
    private final UniMPOpenConfiguration configuration;
    private boolean running = true;
    private boolean shown = true;

    UniMP(String appid, UniMPOpenConfiguration configuration) {
        this.appid = appid;
        this.configuration = configuration;
    }

    @Override
    public void closeUniMP() {
        running = false;
        shown = false;
    }

    @Override
    public void showUniMP() {
        if (running) shown = true;
    }

    @Override
    public void hideUniMP() {
        shown = false;
    }

    public String getAppid() {
        return appid;
    }

    /** The options it was opened with: extraData and splashClass. */
    public UniMPOpenConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isShown() {
        return shown;
    }
}
