/* Replacement for XUI's MiniLoadingDialog, written for this project: the compact variant of
 * LoadingDialog (less padding). */
package com.xuexiang.xui.widget.dialog;

import android.content.Context;

public class MiniLoadingDialog extends LoadingDialog {
    public MiniLoadingDialog(Context context) {
        super(context);
    }

    public MiniLoadingDialog(Context context, String message) {
        super(context, message);
    }

    @Override
    protected int spinnerPaddingDp() {
        return 12;
    }
}
