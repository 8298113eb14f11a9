/* Replacement for the status-layout library's OnRetryListener, written for this project: called
 * when the retry view inside the error or network-error view is clicked. */
package com.free.statuslayout.manager;

public interface OnRetryListener {
    void onRetry();
}
