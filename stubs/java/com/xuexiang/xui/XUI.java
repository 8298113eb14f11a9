/* Replacement for the XUI library entry point, written for this project from its callers: the
 * replacement views are code-only, so there is no library theme to apply. */
package com.xuexiang.xui;

import android.app.Activity;

public final class XUI {
    private XUI() {
    }

    /**
     * Called by every screen before setContentView. The replacement views draw themselves without
     * theme attributes, so the activity keeps the theme from its manifest entry.
     */
    public static void initTheme(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
    }
}
