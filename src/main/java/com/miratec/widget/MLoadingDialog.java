/*
 * Shows and hides one loading dialog with a text message. The dialog and its activity live in
 * static fields, so every instance and the static close method act on the same dialog.
 * showLoadDialog builds the dialog on first use for an activity, replaces its text and shows it.
 * closeLoadDialog dismisses it and clears the field, so the next show builds a new one. The
 * constructor overwrites the shared activity, so the most recently constructed instance decides
 * where the next dialog appears.
 */
package com.miratec.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.miratec.R;

public class MLoadingDialog {


    private static Activity context;

    private static Dialog loadDialog;

    public MLoadingDialog(Activity context) {
        this.context = context;
    }

    public static MLoadingDialog getInstance(Activity context) {
        return new MLoadingDialog(context);

    }


    public void showLoadDialog(String msg) {
        if (context == null) {
            return;
        }
        // A finishing activity gets no dialog; any existing one is closed and cleared instead.
        if (context.isFinishing()) {
            closeLoadDialog();
            return;
        }
        // One dialog is shared by all instances and built only when none exists for this activity.
        // Later calls from the same activity reuse it and only replace its text.
        if (loadDialog != null && loadDialog.getOwnerActivity() != context) {
            closeLoadDialog();
        }
        if (loadDialog == null) {
            loadDialog = new Dialog(context);
            loadDialog.setOwnerActivity(context);
            loadDialog.setContentView(R.layout.loading_dialog);
            // Back presses and outside touches cannot close it, so only closeLoadDialog removes
            // it.
            loadDialog.setCancelable(false);
            loadDialog.setCanceledOnTouchOutside(false);

            loadDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }


        // The loading_dialog layout must contain tv_loading_text, because the text is set without
        // a null check.
        TextView tv = loadDialog.findViewById(R.id.tv_loading_text);
        tv.setText(msg);

        // A failing show is printed and swallowed, so the caller continues without a visible
        // dialog.
        try {
            loadDialog.show();
        } catch (Exception e) {
            System.out.println("loading框show方法出错，异常被捕获");
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * Description: 关闭进度条对话框
     * </p>
     */
    public static void closeLoadDialog() {
        if (loadDialog != null) {
            try {
                loadDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                System.err.println("之前的activity被销毁，dialog关闭异常。该报错可以忽略");
            }
            // The field is cleared even when dismiss throws, so the next show starts from a fresh
            // dialog.
            loadDialog = null;
        }
    }



}
