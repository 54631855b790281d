/*
 * Builds a titleless dialog holding only a spinning ProgressBar; it can't be cancelled, so the
 * caller must dismiss it.
 */
package com.dorrino.girls.dressup.photo_editor.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class DialogUtils {

    /**
     * An indeterminate progress bar that can't be cancelled.
     */
    public static Dialog getProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        return dialog;
    }
}
