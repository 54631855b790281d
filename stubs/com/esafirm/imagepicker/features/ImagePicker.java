// Stand-in for the image picker library: it hands on to the device's own picture picker (an
// image/* pick intent) and gives back the picked picture's file path.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.esafirm.imagepicker.model.Image;

public class ImagePicker {
    static final int RC_IMAGE_PICKER = 3001;
    private static Context appContext;
    private final Activity activity;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new ImagePicker(activity);
    }

    public ImagePicker returnMode(ReturnMode returnMode) {
        return this;
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker single() {
        return this;
    }

    public void start() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), RC_IMAGE_PICKER);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    /**
     * A file Uri gives its path; a content Uri gives the MediaStore data column.
     */
    public static Image getFirstImageOrNull(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new Image(uri.getPath());
        }
        try (Cursor cursor = appContext.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? new Image(cursor.getString(0)) : null;
        }
    }
}
