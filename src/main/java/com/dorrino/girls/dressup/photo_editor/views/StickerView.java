/*
 * Draws one sticker bitmap through a matrix and changes that matrix with touches: dragging the
 * bitmap moves it, and dragging the lower-right handle scales and rotates it about the bitmap's
 * centre. Touch handling runs in order: the delete handle, the rotate handle, then the bitmap
 * itself. A first touch on a sticker not in edit brings it to the front and reports onTop and
 * onEdit. A later touch that doesn't move reports onClick. Touches that miss all three are not
 * taken.
 */
package com.dorrino.girls.dressup.photo_editor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dorrino.girls.dressup.photo_editor.R;

/**
 * A bitmap that moves, and that scales and rotates about its centre by the handle at its lower
 * right corner. In edit it shows its border, the delete handle at its upper left corner and that
 * handle. Touches outside its bitmap and handles are not taken.
 */
public class StickerView extends View {
    /**
     * MODE_NONE ignores moves, MODE_DRAG translates, and MODE_ROTATE scales and rotates.
     */
    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ROTATE = 2;
    private final Bitmap deleteBitmap, rotateBitmap;
    /**
     * Maps bitmap coordinates to view coordinates; every gesture composes onto it with post calls.
     */
    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * How far a drag may travel and still count as a tap.
     */
    private final int touchSlop;
    private Bitmap bitmap;
    /**
     * wasInEdit records whether the sticker was already in edit at the down, so the touch that
     * selects it doesn't also count as a click.
     */
    private boolean inEdit, wasInEdit, moved;
    private OperationListener operationListener;
    private int mode = MODE_NONE;
    /**
     * downX and downY feed the slop test; lastX and lastY hold the previous event's point for the
     * deltas.
     */
    private float downX, downY, lastX, lastY;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onClick(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        rotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_rotate);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldw is 0 only on the first size, so the bitmap is centred once; a 200x100 bitmap in a
        // 1000x800 view moves to (400,350). Later size changes keep its place.
        if (oldw == 0) {
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
        }
    }

    /**
     * The bitmap's corners on the view: upper left, upper right, lower right, lower left.
     */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] points = corners();
            // Joins each corner to the next; the % 8 closes the border from the lower left back to
            // the upper left.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(points[i], points[i + 1], points[(i + 2) % 8], points[(i + 3) % 8], borderPaint);
            }
            // Each handle is centred on its corner: delete on the upper left, rotate on the lower
            // right at points 4 and 5.
            canvas.drawBitmap(deleteBitmap, points[0] - deleteBitmap.getWidth() / 2f, points[1] - deleteBitmap.getHeight() / 2f, null);
            canvas.drawBitmap(rotateBitmap, points[4] - rotateBitmap.getWidth() / 2f, points[5] - rotateBitmap.getHeight() / 2f, null);
        }
    }

    private boolean onHandle(Bitmap handle, float handleX, float handleY, float x, float y) {
        // The hit radius is the handle's width, and handles respond only in edit, when they are
        // drawn.
        return inEdit && Math.hypot(x - handleX, y - handleY) <= handle.getWidth();
    }

    private boolean onBitmap(float x, float y) {
        // Touches are mapped back into bitmap coordinates, so the test holds for a turned or
        // scaled sticker; with a translation of (400,350), a touch at (450,360) maps to (50,10),
        // inside a 200x100 bitmap.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] points = corners();
                // Delete is checked first, so it wins where it overlaps the rotate handle or the
                // bitmap; mode is left unchanged.
                if (onHandle(deleteBitmap, points[0], points[1], x, y)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (onHandle(rotateBitmap, points[4], points[5], x, y)) {
                    mode = MODE_ROTATE;
                } else if (onBitmap(x, y)) {
                    wasInEdit = inEdit;
                    if (!inEdit) {
                        // Raised among its siblings before the listener hears of it.
                        bringToFront();
                        operationListener.onTop(this);
                        operationListener.onEdit(this);
                    }
                    mode = MODE_DRAG;
                    moved = false;
                    downX = x;
                    downY = y;
                } else {
                    // Returning false lets the touch go to views underneath, and this view gets no
                    // more of the gesture.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // Moves by the step since the last event, not since the down.
                    matrix.postTranslate(x - lastX, y - lastY);
                    // moved is measured from the down point and stays true once set.
                    moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                } else if (mode == MODE_ROTATE) {
                    float[] corners = corners();
                    // The centre is the middle of the diagonal from the upper-left corner to the
                    // lower-right one.
                    float centreX = (corners[0] + corners[4]) / 2, centreY = (corners[1] + corners[5]) / 2;
                    // Example: a finger 100 pixels from the centre moving to 150 gives a scale of
                    // 1.5, and the angle is the change in the finger's direction around the
                    // centre, so the corner follows the finger.
                    float scale = (float) (Math.hypot(x - centreX, y - centreY) / Math.hypot(lastX - centreX, lastY - centreY));
                    float angle = (float) Math.toDegrees(Math.atan2(y - centreY, x - centreX) - Math.atan2(lastY - centreY, lastX - centreX));
                    // Both steps use the same centre, so the centre stays put.
                    matrix.postScale(scale, scale, centreX, centreY);
                    matrix.postRotate(angle, centreX, centreY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Only a drag that began while already in edit and stayed within the slop is a
                // click.
                if (mode == MODE_DRAG && wasInEdit && !moved) {
                    operationListener.onClick(this);
                }
                mode = MODE_NONE;
                break;
        }
        // Also stored on the down, so the first move's step starts from the down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
