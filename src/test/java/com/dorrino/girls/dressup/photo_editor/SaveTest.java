/*
 * Follows one creation from the editor into My Creations. Saving captures rl_content while an
 * AsyncTask runs. The test reads the capture from the static Global.bitmap and opens
 * FilterMainActivity with the intent the editor started. That screen's save writes one file to the
 * gallery folder, which GalleryActivity then lists.
 */
package com.dorrino.girls.dressup.photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrino.girls.dressup.photo_editor.imagefilters.FilterMainActivity;
import com.dorrino.girls.dressup.photo_editor.utils.FileUtils;
import com.dorrino.girls.dressup.photo_editor.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    /**
     * A red colour counted in the drawn content to tell whether the handles were drawn.
     */
    private static final int DELETE_HANDLE = Color.rgb(211, 47, 47);

    @Test
    public void saveCapturesTheEditorWithoutHandlesFiltersItAndShowsItInMyCreations() throws Exception {
        MainActivityC editor = MainActivityCTest.openEditor();
        MainActivityCTest.typeText(editor.findViewById(R.id.ibText), "Hello", 0);
        View content = editor.findViewById(R.id.rl_content);
        assertTrue(MainActivityCTest.count(MainActivityCTest.draw(content), DELETE_HANDLE) > 0);
        Thread[] drawnOn = new Thread[1];
        ((ViewGroup) content).addView(new View(editor) {
            @Override
            public void draw(Canvas canvas) {
                drawnOn[0] = Thread.currentThread();
                super.draw(canvas);
            }
        }, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();

        editor.findViewById(R.id.ibSave).performClick();
        ((AsyncTask<?, ?, ?>) editor.bitmapTask).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(Looper.getMainLooper().getThread(), drawnOn[0]);
        assertEquals(FilterMainActivity.class.getName(), intent.getComponent().getClassName());
        Bitmap captured = Global.bitmap;
        assertEquals(content.getWidth(), captured.getWidth());
        assertEquals(content.getHeight(), captured.getHeight());
        // The capture has no handle red but does have black text pixels, so the handles are left
        // out and the text stays.
        assertEquals(0, MainActivityCTest.count(captured, DELETE_HANDLE));
        assertTrue(MainActivityCTest.count(captured, Color.BLACK) > 0);

        FilterMainActivity filter = Robolectric.buildActivity(FilterMainActivity.class, intent).setup().get();
        ((LinearLayout) filter.findViewById(R.id.llFilters)).getChildAt(3).performClick();
        Bitmap shown = ((BitmapDrawable) ((ImageView) filter.findViewById(R.id.ivFilter)).getDrawable()).getBitmap();
        int x = captured.getWidth() / 2;
        assertNotEquals(captured.getPixel(x, 20), shown.getPixel(x, 20));
        filter.findViewById(R.id.btnSave).performClick();
        // Saving once must leave exactly one file in the gallery folder, followed by the saved
        // toast.
        assertEquals(1, FileUtils.getInstance(filter).getDir(DirType.GALLERY).listFiles().length);
        assertEquals(filter.getString(R.string.saved), ShadowToast.getTextOfLatestToast());

        // The filter screen's next started activity is built as the gallery, which must list that
        // one file.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(filter).getNextStartedActivity()).setup().get();
        assertEquals(1, ((RecyclerView) gallery.findViewById(R.id.rvIconCollection)).getAdapter().getItemCount());
    }
}
