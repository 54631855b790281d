package com.dorrino.girls.dressup.photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrino.girls.dressup.photo_editor.views.StickerView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityCTest {

    /**
     * The editor as the frame grid opens it, with pic_1 and its fill.
     */
    static MainActivityC openEditor() {
        FramesActivityTest.grantStorage();
        FramesActivity frames = Robolectric.setupActivity(FramesActivity.class);
        FramesActivityTest.tap(frames, R.id.rvFrames, 3);
        MainActivityC editor = Robolectric.buildActivity(MainActivityC.class, shadowOf(frames).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /**
     * Runs the activity that the caller started for a result and hands that result back.
     */
    static <T extends Activity> void answer(Activity caller, Class<T> callee, Consumer<T> inCallee) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        T activity = Robolectric.buildActivity(callee, request).setup().get();
        inCallee.accept(activity);
        shadowOf(caller).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap picture(MainActivityC editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivMainPic)).getDrawable()).getBitmap();
    }

    static int colour(MainActivityC editor, int drawable, int x, int y) {
        return BitmapFactory.decodeResource(editor.getResources(), drawable).getPixel(x, y);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void composesTheFrameOverTheBackgroundWithTheFillCutOutAndResizes() {
        MainActivityC editor = openEditor();
        Bitmap picture = picture(editor);
        assertEquals(0, Color.alpha(picture.getPixel(120, 125)));
        assertEquals(colour(editor, R.drawable.pic_1, 120, 300), picture.getPixel(120, 300));
        assertEquals(colour(editor, R.drawable.bg1, 120, 40), picture.getPixel(120, 40));
        assertEquals(colour(editor, R.drawable.bg1, 120, 200), picture.getPixel(120, 200));

        editor.findViewById(R.id.ibResize).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_frame_resize).getVisibility());
        SeekBar size = (SeekBar) editor.findViewById(R.id.sbFrameSize);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(size).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(size);
        size.setProgress(100);
        assertEquals("H- 150%", ((TextView) editor.findViewById(R.id.tvFrameSize)).getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ivMainPicOverlay).getVisibility());
        listener.onStopTrackingTouch(size);

        // at scale 1.5 the face's hole reaches up to y 40 and the dress up to y 200
        picture = picture(editor);
        assertEquals(0, Color.alpha(picture.getPixel(120, 40)));
        assertEquals(colour(editor, R.drawable.pic_1, 120, 300), picture.getPixel(120, 200));
        assertEquals(View.GONE, editor.findViewById(R.id.ivMainPicOverlay).getVisibility());
    }

    @Test
    public void aBackgroundTileRecomposesWithThatBackground() {
        MainActivityC editor = openEditor();
        editor.findViewById(R.id.ibBg).performClick();
        answer(editor, FramesActivity.class, frames -> FramesActivityTest.tap(frames, R.id.rvFrames, 5));
        assertEquals(colour(editor, R.drawable.bg5, 10, 10), picture(editor).getPixel(10, 10));
    }

    @Test
    public void aPhotoGoesBehindTheFrameAndFlipsAndDeletes() throws Exception {
        MainActivityC editor = openEditor();
        // a 300x200 picture, red on the left and blue on the right; the 1:1 crop keeps its middle
        Bitmap halves = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(halves);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 150, 200);
        canvas.drawColor(Color.RED);
        File file = new File(editor.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        editor.findViewById(R.id.ibGallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        answer(editor, CropImageActivity.class, crop -> { });

        RelativeLayout photos = (RelativeLayout) editor.findViewById(R.id.rlIconsContainer);
        RelativeLayout overlay = (RelativeLayout) editor.findViewById(R.id.rlIconsContainerOverLay);
        assertEquals(1, photos.getChildCount());
        assertEquals(1, overlay.getChildCount());
        ImageView under = (ImageView) photos.getChildAt(0);
        Bitmap cropped = ((BitmapDrawable) under.getDrawable()).getBitmap();
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 100));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llOptionsBar).getVisibility());

        // a drag on the selection moves the photo alike
        View selection = overlay.getChildAt(0);
        touch(selection, MotionEvent.ACTION_DOWN, 50, 50);
        touch(selection, MotionEvent.ACTION_MOVE, 80, 70);
        touch(selection, MotionEvent.ACTION_UP, 80, 70);
        assertEquals(30, selection.getTranslationX(), 0.01);
        assertEquals(20, selection.getTranslationY(), 0.01);
        assertEquals(30, under.getTranslationX(), 0.01);

        editor.findViewById(R.id.ibFlip).performClick();
        assertEquals(Color.BLUE, ((BitmapDrawable) under.getDrawable()).getBitmap().getPixel(0, 100));
        editor.findViewById(R.id.ibFlip).performClick();
        assertEquals(Color.RED, ((BitmapDrawable) under.getDrawable()).getBitmap().getPixel(0, 100));

        editor.findViewById(R.id.ibDelete).performClick();
        assertEquals(0, photos.getChildCount());
        assertEquals(0, overlay.getChildCount());
        editor.findViewById(R.id.ibDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = (TextView) editor.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("No view is selected!", snackbar.getText().toString());
    }
}
