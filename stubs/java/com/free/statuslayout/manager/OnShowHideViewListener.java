/* Replacement for the status-layout library's OnShowHideViewListener, written for this project.
 * Ids: 1 loading, 2 content, 3 error, 4 network error, 5 empty data. */
package com.free.statuslayout.manager;

import android.view.View;

public interface OnShowHideViewListener {
    void onShowView(View view, int id);

    void onHideView(View view, int id);
}
