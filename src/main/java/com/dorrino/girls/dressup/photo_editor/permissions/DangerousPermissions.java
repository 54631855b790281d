/*
 * Checks and requests the external storage read and write permissions together, as one pair.
 */
package com.dorrino.girls.dressup.photo_editor.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class DangerousPermissions {
    private static final String[] RW_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean isRWPermissionsGranted(Activity activity) {
        for (String permission : RW_PERMISSIONS) {
            // Stops at the first permission not granted, so both must be held for true.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The answer comes to the activity's onRequestPermissionsResult with request code 1.
     */
    public static void requestRWPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, RW_PERMISSIONS, 1);
    }
}
