package com.dorrino.girls.dressup.photo_editor.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The state of a picture sticker; underView is the view that shows the picture.
 */
public class ViewState {
    public Bitmap bitmap;
    public boolean selectionState;
    public boolean flipState;
    public ImageView underView;

    public ViewState(Bitmap bitmap, boolean selectionState, boolean flipState, ImageView underView) {
        this.bitmap = bitmap;
        this.selectionState = selectionState;
        this.flipState = flipState;
        this.underView = underView;
    }
}
