package com.dorrino.girls.dressup.photo_editor.utils;

import android.graphics.Bitmap;

/**
 * Hands the editor's picture to the filter screen.
 */
public class Global {
    public static Bitmap bitmap;
}
