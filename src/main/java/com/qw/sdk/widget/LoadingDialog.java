/*
 * Holds at most one static Dialog. Showing a new message first cancels and drops any earlier
 * dialog. It then builds, in code, a title-less, non-cancelable layout with a spinner and the
 * text. cancelDialogForLoading does nothing when no dialog is held, and it clears the field either
 * way.
 */
package com.qw.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求中的进度提示, 同一时间只显示一个
 */
public class LoadingDialog {

    private static Dialog dialog;

    public static void showDialogForLoading(Activity activity, String msg) {
        cancelDialogForLoading();
        // For a finishing activity nothing is shown; the earlier dialog is already gone, so the
        // field stays null.
        if (activity.isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(activity));
        TextView message = new TextView(activity);
        message.setText(msg);
        message.setPadding(30, 0, 0, 0);
        layout.addView(message);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void cancelDialogForLoading() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
            dialog = null;
        }
    }
}
