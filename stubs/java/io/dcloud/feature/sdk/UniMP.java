/* Stand-in for the mini-program engine, written for this project: the handle openUniMP returns.
 * It holds the app id, the open options (extraData, splash class) and the mini program's screen,
 * and tracks whether the mini program is running and shown; closeUniMP closes the screen. */
package io.dcloud.feature.sdk;

import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

public class UniMP implements IUniMP {

    private final String appid;
    private final UniMPOpenConfiguration configuration;
    private boolean running = true;
    private boolean shown = true;
    private UniMPActivity page;

    UniMP(String appid, UniMPOpenConfiguration configuration) {
        this.appid = appid;
        this.configuration = configuration;
    }

    void attach(UniMPActivity page) {
        this.page = page;
    }

    /** The screen has gone (closed or backed out of): the mini program no longer runs. */
    void detach(UniMPActivity page) {
        if (this.page == page) {
            this.page = null;
            running = false;
            shown = false;
        }
    }

    @Override
    public void closeUniMP() {
        running = false;
        shown = false;
        if (page != null) page.finish();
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

    /** The mini program's screen while it is open, else null. */
    public UniMPActivity getPage() {
        return page;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isShown() {
        return shown;
    }
}
