/*
 * Drives the photo editor end to end under Robolectric. openEditor reaches the editor the way a
 * user does, by tapping a frame tile. answer, pickPicture and typeText take the place of the
 * screens and dialogs the editor opens, and pass their results back through the shadow activity.
 * Pixel checks compare the composed picture with the decoded drawables. touch builds multi-pointer
 * MotionEvents, so drags, pinches and handle grabs reach the views directly. openEditor, answer
 * and typeText idle the main looper for 100 ms at the end, so posted work finishes before the
 * assertions run.
 */
package com.dorrino.girls.dressup.photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrino.girls.dressup.photo_editor.views.StickerView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityCTest {

    /**
     * The editor as the frame grid opens it, with pic_1 and its fill.
     */
    static MainActivityC openEditor() {
        // Storage is granted before setupActivity, so the permission is already in place when the
        // frame grid starts. The composition test checks tile 3 against pic_1 and bg1.
        FramesActivityTest.grantStorage();
        FramesActivity frames = Robolectric.setupActivity(FramesActivity.class);
        FramesActivityTest.tap(frames, R.id.rvFrames, 3);
        // The editor is built from the exact intent the grid started, so it receives whatever
        // extras the tapped tile put there.
        MainActivityC editor = Robolectric.buildActivity(MainActivityC.class, shadowOf(frames).getNextStartedActivity()).setup().get();
        // Idling lets anything the editor posted during setup run before callers read its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return editor;
    }

    /**
     * Runs the activity that the caller started for a result and hands that result back.
     */
    static <T extends Activity> void answer(Activity caller, Class<T> callee, Consumer<T> inCallee) {
        // getNextStartedActivityForResult consumes the request it returns. If the caller started
        // nothing for a result, it returns null and reading .intent throws.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        T activity = Robolectric.buildActivity(callee, request).setup().get();
        inCallee.accept(activity);
        // The request intent is passed back unchanged so the shadow can match it to the request
        // code the caller used. The caller's onActivityResult then gets the callee's own result
        // code and data.
        shadowOf(caller).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Answers the picker with a 300x200 picture, red left of x 100 and blue beyond, and runs the crop.
     */
    static void pickPicture(MainActivityC editor) throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // The whole picture is painted blue first, then clipped to its left 100 columns and
        // painted red. This leaves columns 0 to 99 red and columns 100 to 299 blue.
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 100, 200);
        canvas.drawColor(Color.RED);
        File file = new File(editor.getCacheDir(), "picture.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The caller must already have opened the picker. The assertion fails if the request
        // consumed here is not an ACTION_PICK.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A file Uri lets the picked path be read without a content provider. The editor must then
        // start the crop screen, which answer runs without changing anything in it.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        answer(editor, CropImageActivity.class, crop -> { });
    }

    static Bitmap picture(MainActivityC editor) {
        // The cast chain assumes the main ImageView holds a BitmapDrawable. A null or different
        // drawable fails the test with an exception, not an assertion.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivMainPic)).getDrawable()).getBitmap();
    }

    static int colour(MainActivityC editor, int drawable, int x, int y) {
        // Decodes the whole drawable on every call just to read one pixel. Callers pass the same
        // coordinates they read from the editor's picture.
        return BitmapFactory.decodeResource(editor.getResources(), drawable).getPixel(x, y);
    }

    static Bitmap draw(View view) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int count(Bitmap bitmap, int colour) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exact ARGB matches count. Anti-aliased edge pixels with partial alpha or
                // blended colour are left out, so the result is a lower bound on the colour's
                // area.
                count += bitmap.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Types the text into the editor's text dialog, chooses the typeface at that position and presses Done.
     */
    static Dialog typeText(View textButton, String text, int typeface) {
        // The click must show its dialog at once, because getLatestDialog is read right after it.
        // If a different dialog were the latest, that one would be filled in instead.
        textButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etText)).setText(text);
        ((Spinner) dialog.findViewById(R.id.spTypeface)).setSelection(typeface);
        dialog.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return dialog;
    }

    /**
     * One pointer for each pair of coordinates.
     */
    static void touch(View view, int action, float... xy) {
        // Integer division rounds down, so an odd count of numbers drops the last one. Pointer ids
        // run 0, 1 and so on, in argument order.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // One event carries every pointer. For ACTION_POINTER_DOWN, the caller ORs the pointer
        // index into the action, as the pinch does with 1 << ACTION_POINTER_INDEX_SHIFT. Down time
        // and event time are the same instant. The x and y precision are 1, and meta state, button
        // state, device, edge flags, source and flags are all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void tap(View view, float x, float y) {
        // The down and up come at the same point with no move between them, so no drag distance
        // builds up.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void composesTheFrameOverTheBackgroundWithTheFillCutOutAndResizes() {
        MainActivityC editor = openEditor();
        Bitmap picture = picture(editor);
        // The fill is cut out, so this point is fully transparent. Lower down, at y 300, the frame
        // shows pic_1's pixel. At y 40 and y 200, the background shows bg1's pixels.
        assertEquals(0, Color.alpha(picture.getPixel(120, 125)));
        assertEquals(colour(editor, R.drawable.pic_1, 120, 300), picture.getPixel(120, 300));
        assertEquals(colour(editor, R.drawable.bg1, 120, 40), picture.getPixel(120, 40));
        assertEquals(colour(editor, R.drawable.bg1, 120, 200), picture.getPixel(120, 200));

        editor.findViewById(R.id.ibResize).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_frame_resize).getVisibility());
        SeekBar size = (SeekBar) editor.findViewById(R.id.sbFrameSize);
        // The listener is taken from the shadow so the test can call the start and stop callbacks
        // by hand. setProgress on its own only reaches onProgressChanged.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(size).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(size);
        size.setProgress(100);
        // Progress 100 is labelled 150%. The overlay stays visible while the thumb is held between
        // the start and stop callbacks.
        assertEquals("H- 150%", ((TextView) editor.findViewById(R.id.tvFrameSize)).getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ivMainPicOverlay).getVisibility());
        // The picture read after the stop callback is the recomposed one, and the overlay is gone
        // again.
        listener.onStopTrackingTouch(size);

        // at scale 1.5 the face's hole reaches up to y 40 and the dress up to y 200
        picture = picture(editor);
        assertEquals(0, Color.alpha(picture.getPixel(120, 40)));
        assertEquals(colour(editor, R.drawable.pic_1, 120, 300), picture.getPixel(120, 200));
        assertEquals(View.GONE, editor.findViewById(R.id.ivMainPicOverlay).getVisibility());
    }

    @Test
    public void aBackgroundTileRecomposesWithThatBackgroundAndTheGalleryTileWithACroppedPicture() throws Exception {
        MainActivityC editor = openEditor();
        editor.findViewById(R.id.ibBg).performClick();
        // The background screen is the same FramesActivity grid. Tapping tile 5 must leave bg5's
        // pixel in the top-left corner.
        answer(editor, FramesActivity.class, frames -> FramesActivityTest.tap(frames, R.id.rvFrames, 5));
        assertEquals(colour(editor, R.drawable.bg5, 10, 10), picture(editor).getPixel(10, 10));

        editor.findViewById(R.id.ibBg).performClick();
        // Tile 0 does not pick a background. It leads the editor to the picker, which pickPicture
        // answers.
        answer(editor, FramesActivity.class, frames -> FramesActivityTest.tap(frames, R.id.rvFrames, 0));
        pickPicture(editor);
        // the 480:800 crop keeps x 90 to 210 of the picture, scaled twice to the frame's 240 wide
        assertEquals(Color.RED, picture(editor).getPixel(5, 10));
        assertEquals(Color.BLUE, picture(editor).getPixel(30, 10));
    }

    @Test
    public void aPhotoGoesBehindTheFrameMovesFlipsComesToTheFrontAndDeletes() throws Exception {
        MainActivityC editor = openEditor();
        editor.findViewById(R.id.ibGallery).performClick();
        pickPicture(editor);

        RelativeLayout photos = (RelativeLayout) editor.findViewById(R.id.rlIconsContainer);
        RelativeLayout overlay = (RelativeLayout) editor.findViewById(R.id.rlIconsContainerOverLay);
        // A picked photo appears twice. Its image goes into rlIconsContainer behind the frame, and
        // its selection view goes into the overlay container, so each holds one child after one
        // pick.
        assertEquals(1, photos.getChildCount());
        assertEquals(1, overlay.getChildCount());
        ImageView under = (ImageView) photos.getChildAt(0);
        Bitmap cropped = ((BitmapDrawable) under.getDrawable()).getBitmap();
        // This crop is square. Since 300*1 > 200*1, the width becomes 200, starting at x 50. That
        // keeps red columns 50 to 99 at the left and blue at the right.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 100));
        assertEquals(Color.BLUE, cropped.getPixel(199, 100));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llOptionsBar).getVisibility());

        // a drag on the selection moves the photo alike
        View selection = overlay.getChildAt(0);
        touch(selection, MotionEvent.ACTION_DOWN, 50, 50);
        touch(selection, MotionEvent.ACTION_MOVE, 80, 70);
        touch(selection, MotionEvent.ACTION_UP, 80, 70);
        // The drag from (50, 50) to (80, 70) translates the selection by (30, 20), and the photo
        // beneath moves by the same amount.
        assertEquals(30, selection.getTranslationX(), 0.01);
        assertEquals(20, selection.getTranslationY(), 0.01);
        assertEquals(30, under.getTranslationX(), 0.01);
        // two fingers: twice the span and a quarter turn
        touch(selection, MotionEvent.ACTION_DOWN, 50, 50);
        // The second pointer comes down with its index, 1, packed into the action. The two
        // pointers start 100 apart horizontally.
        touch(selection, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 150, 50);
        // Pointer 1 moves from (150, 50) to (50, 250). The span grows from 100 to 200, which gives
        // scale 2. The line between the fingers turns from pointing right to pointing down, which
        // is 90 degrees.
        touch(selection, MotionEvent.ACTION_MOVE, 50, 50, 50, 250);
        for (View view : new View[]{selection, under}) {
            assertEquals(2, view.getScaleX(), 0.01);
            assertEquals(90, view.getRotation(), 0.01);
        }

        editor.findViewById(R.id.ibFlip).performClick();
        // Flip mirrors the bitmap itself rather than the view's scale, so the left edge turns
        // blue. A second flip brings the red back.
        assertEquals(Color.BLUE, ((BitmapDrawable) under.getDrawable()).getBitmap().getPixel(0, 100));
        editor.findViewById(R.id.ibFlip).performClick();
        assertEquals(Color.RED, ((BitmapDrawable) under.getDrawable()).getBitmap().getPixel(0, 100));

        // a second photo takes the selection; a touch selects the first again and Front raises it
        editor.findViewById(R.id.ibGallery).performClick();
        pickPicture(editor);
        // The selection still refers to the first photo's overlay view, so tapping it selects that
        // photo again.
        tap(selection, 50, 50);
        editor.findViewById(R.id.ibFront).performClick();
        // Front moves the first photo to the last child index, so it now draws on top of the
        // second.
        assertSame(under, photos.getChildAt(1));

        editor.findViewById(R.id.ibDelete).performClick();
        assertEquals(1, photos.getChildCount());
        assertEquals(1, overlay.getChildCount());
        // Delete removed the raised photo and its selection, leaving only the second photo's pair.
        assertNotSame(under, photos.getChildAt(0));
        // Once nothing is selected, Delete shows a snackbar instead. Idling lets the snackbar's
        // view attach before it is looked up.
        editor.findViewById(R.id.ibDelete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView snackbar = (TextView) editor.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("No view is selected!", snackbar.getText().toString());
    }

    @Test
    public void aPickedStickerShowsMovesScalesAndDeletesThroughItsHandles() throws Exception {
        MainActivityC editor = openEditor();
        editor.findViewById(R.id.ibFemaleStickers).performClick();
        answer(editor, IconActivity.class, icons -> FramesActivityTest.tap(icons, R.id.rvIconCollection, 0));
        RelativeLayout overlay = (RelativeLayout) editor.findViewById(R.id.rlIconsContainerOverLay);
        // A sticker has no image beneath it: the StickerView goes straight into the overlay
        // container.
        StickerView sticker = (StickerView) overlay.getChildAt(0);
        Bitmap asset = BitmapFactory.decodeStream(editor.getAssets().open("female/" + editor.getAssets().list("female")[0]));
        // The asset's pixel at (60, 60) is taken as the colour at the sticker's centre, which the
        // next assertion checks.
        int colour = asset.getPixel(60, 60);
        float x = sticker.getWidth() / 2f, y = sticker.getHeight() / 2f;
        assertEquals(colour, draw(sticker).getPixel((int) x, (int) y));
        // A touch at (2, 2), away from the drawn sticker, is not consumed.
        assertFalse(sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0)));

        touch(sticker, MotionEvent.ACTION_DOWN, x, y);
        touch(sticker, MotionEvent.ACTION_MOVE, x + 30, y);
        touch(sticker, MotionEvent.ACTION_UP, x + 30, y);
        x += 30;
        // After the 30-pixel drag, the colour appears 45 right of the new centre but not 55 left
        // of it. The drawing moved inside the view, not the view itself.
        assertEquals(colour, draw(sticker).getPixel((int) x + 45, (int) y));
        assertNotEquals(colour, draw(sticker).getPixel((int) x - 55, (int) y));

        // the lower right handle, dragged twice as far from the centre, doubles the size
        touch(sticker, MotionEvent.ACTION_DOWN, x + 60, y + 60);
        touch(sticker, MotionEvent.ACTION_MOVE, x + 120, y + 120);
        touch(sticker, MotionEvent.ACTION_UP, x + 120, y + 120);
        // After doubling, the colour reaches 90 left of the centre, past the 55 where it was
        // missing before.
        assertEquals(colour, draw(sticker).getPixel((int) x - 90, (int) y));

        // The point at (-120, -120) from the centre is the upper-left corner of the doubled
        // sticker. Tapping there removes the sticker.
        tap(sticker, x - 120, y - 120);
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void textBecomesAStickerThatReopensTheDialogFilledIn() {
        MainActivityC editor = openEditor();
        RelativeLayout overlay = (RelativeLayout) editor.findViewById(R.id.rlIconsContainerOverLay);
        // Typeface position 2 must become Typeface.SERIF in the sticker's StickerTag, and Done
        // must close the dialog.
        Dialog first = typeText(editor.findViewById(R.id.ibText), "Hello", 2);
        assertFalse(first.isShowing());
        StickerView sticker = (StickerView) overlay.getChildAt(0);
        assertEquals("Hello", ((StickerTag) sticker.getTag()).getText());
        assertEquals(Typeface.SERIF, ((StickerTag) sticker.getTag()).getTypeface());
        // Black pixels show the text was actually drawn, not only stored in the tag.
        assertTrue(count(draw(sticker), Color.BLACK) > 0);

        // Tapping a text sticker opens a new dialog, not the earlier one, filled in from the tag.
        tap(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(first, again);
        assertEquals("Hello", ((EditText) again.findViewById(R.id.etText)).getText().toString());
        assertEquals(2, ((Spinner) again.findViewById(R.id.spTypeface)).getSelectedItemPosition());
        ((EditText) again.findViewById(R.id.etText)).setText("Bye");
        again.findViewById(R.id.btnDone).performClick();
        // Done on the reopened dialog edits the same sticker in place: there is still one child,
        // the same StickerView, and the new text.
        assertEquals(1, overlay.getChildCount());
        assertEquals("Bye", ((StickerTag) sticker.getTag()).getText());

        typeText(editor.findViewById(R.id.ibText), "", 0);
        // Empty text gives no bitmap. A toast reports this, and no sticker is added.
        assertEquals("Bitmap is null", ShadowToast.getTextOfLatestToast());
        assertEquals(1, overlay.getChildCount());
    }
}
