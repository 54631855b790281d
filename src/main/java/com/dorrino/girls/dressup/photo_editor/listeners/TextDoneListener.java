package com.dorrino.girls.dressup.photo_editor.listeners;

import android.graphics.Bitmap;
import android.graphics.Typeface;

public interface TextDoneListener {
    /**
     * bitmap is the text drawn in the typeface, or null when there is no text.
     */
    void onTextDone(Bitmap bitmap, String text, Typeface typeface);
}
