package com.dorrino.girls.dressup.photo_editor.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Told of a view's touches before MultiTouchListener moves it.
 */
public interface SelectionListener {
    void onDown(View view);

    /**
     * Returns true when the listener took the event, so that the view is not moved by it.
     */
    boolean onTouch(View v, MotionEvent event);
}
