/* Replacement for XUI's DialogAction, written for this project: which dialog button was pressed. */
package com.xuexiang.xui.widget.dialog.materialdialog;

public enum DialogAction {
    POSITIVE,
    NEGATIVE,
    NEUTRAL
}
