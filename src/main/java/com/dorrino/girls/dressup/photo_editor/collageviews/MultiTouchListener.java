/*
 * Moves a touched view by the change in its fingers' centre, and with two fingers also scales it
 * by the change in their span and turns it by the change in their angle. Each event's points are
 * compared with lastPoints from the previous event. An optional SelectionListener sees every event
 * first and can take it.
 */
package com.dorrino.girls.dressup.photo_editor.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves a view with one finger, and scales and rotates it with two. Points are taken in the
 * parent's frame, so that the view's own transformation doesn't feed back into the gesture.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private SelectionListener selectionListener;
    /**
     * The previous event's points, as two or four numbers; null after the gesture ends, so a later
     * move starts afresh.
     */
    private float[] lastPoints;

    public MultiTouchListener setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (selectionListener != null) {
            // onDown is called before onTouch for the first finger.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                selectionListener.onDown(view);
            }
            // lastPoints is left unchanged when the listener takes the event.
            if (selectionListener.onTouch(view, event)) {
                return true;
            }
        }
        // On ACTION_POINTER_UP the lifting finger is still in the event. Leaving it out makes
        // lastPoints describe only the fingers that stay, so the next move doesn't jump.
        int skipped = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] points = pointsInParent(view, event, skipped);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // When the finger count differs from the last event (one finger went down or up),
                // this event only resets lastPoints.
                if (lastPoints == null || points.length != lastPoints.length) {
                    break;
                }
                // Fingers whose centre moves from (50,0) to (100,0) shift the view 50 pixels
                // right.
                view.setTranslationX(view.getTranslationX() + centreX(points) - centreX(lastPoints));
                view.setTranslationY(view.getTranslationY() + centreY(points) - centreY(lastPoints));
                if (points.length >= 4) {
                    // Example: fingers at (0,0),(100,0) moving to (0,0),(200,0) give a span from
                    // 100 to 200, so the scale doubles, and the angle stays 0.
                    float scale = span(points) / span(lastPoints);
                    view.setScaleX(view.getScaleX() * scale);
                    view.setScaleY(view.getScaleY() * scale);
                    view.setRotation(view.getRotation() + angle(points) - angle(lastPoints));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing points here clears lastPoints below.
                points = null;
                break;
        }
        // Stored after every handled event, including ACTION_DOWN and ACTION_POINTER_DOWN, so each
        // move compares with the event just before it.
        lastPoints = points;
        return true;
    }

    /**
     * The first two fingers' points, as x0, y0, x1, y1, leaving out the one at index skipped.
     */
    private static float[] pointsInParent(View view, MotionEvent event, int skipped) {
        float[] points = new float[4];
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < 4; i++) {
            if (i != skipped) {
                points[count++] = event.getX(i);
                points[count++] = event.getY(i);
            }
        }
        // Maps the touch points through the view's own translation, scale and rotation, so their
        // differences are measured in the parent's frame and not in the view's changing one.
        view.getMatrix().mapPoints(points);
        // With one finger only the first two numbers were filled, so a two-number array is
        // returned; the centre helpers use its length to tell the cases apart.
        return count == 4 ? points : new float[]{points[0], points[1]};
    }

    private static float centreX(float[] points) {
        return points.length == 4 ? (points[0] + points[2]) / 2 : points[0];
    }

    private static float centreY(float[] points) {
        return points.length == 4 ? (points[1] + points[3]) / 2 : points[1];
    }

    private static float span(float[] points) {
        return (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
    }

    private static float angle(float[] points) {
        return (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
    }
}
