/*
 * Shows a short Snackbar on the activity's content view.
 */
package com.dorrino.girls.dressup.photo_editor.utils;

import android.app.Activity;
import android.support.design.widget.Snackbar;

public class ViewUtil {

    public static void showSnackbar(Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }
}
