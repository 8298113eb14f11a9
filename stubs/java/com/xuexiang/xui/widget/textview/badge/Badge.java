/* Replacement for XUI's Badge interface, written for this project from its callers: a count shown
 * over a target view. */
package com.xuexiang.xui.widget.textview.badge;

import android.view.View;

public interface Badge {
    /** Shows the number; 0 (or less) hides the badge. */
    Badge setBadgeNumber(int badgeNumber);

    Badge bindTarget(View targetView);

    Badge setBadgeBackgroundColor(int color);

    /** Text size in dp when isDpValue, else in px. */
    Badge setBadgeTextSize(float size, boolean isDpValue);

    /** Moves the badge in from the target's top-right corner (dp when isDpValue, else px). */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);
}
