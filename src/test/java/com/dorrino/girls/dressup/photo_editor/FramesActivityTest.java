/*
 * Robolectric tests of FramesActivity's grid. In the default mode, tapping a frame starts
 * MainActivityC with the frame and its fill drawable. In background mode, the tapped tile's
 * drawable comes back as the result and the activity finishes. When storage is denied, a toast
 * shows and the grid gets no adapter. grantStorage and tap are static helpers for these steps.
 */
package com.dorrino.girls.dressup.photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FramesActivityTest {

    static void grantStorage() {
        // Granted before the activity is built; the denied test shows that without these the
        // activity asks for them and leaves the grid empty.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Taps the grid's cell at that position, as the user does.
     */
    static void tap(Activity activity, int recyclerViewId, int position) {
        // Idling runs pending layout before the grid is read, and the second idle lays out the
        // scrolled-to cell. Without it findViewHolderForAdapterPosition gives null for a cell not
        // yet on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(recyclerViewId);
        recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void framesModeOpensTheEditorWithTheFrameAndItsFill() {
        grantStorage();
        FramesActivity activity = Robolectric.setupActivity(FramesActivity.class);
        // The default mode lists 23 frames.
        assertEquals(23, ((RecyclerView) activity.findViewById(R.id.rvFrames)).getAdapter().getItemCount());

        tap(activity, R.id.rvFrames, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityC.class.getName(), intent.getComponent().getClassName());
        // The fourth cell opens pic_1 with pic_1_fill as its fill.
        assertEquals(R.drawable.pic_1, intent.getIntExtra(MainActivityC.EXTRA_IMAGE_ID, 0));
        assertEquals(R.drawable.pic_1_fill, intent.getIntExtra(MainActivityC.EXTRA_IMAGE_FILL_ID, 0));
    }

    @Test
    public void backgroundModeReturnsTheTappedTile() {
        grantStorage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FramesActivity.class)
                .putExtra(FramesActivity.EXTRA_MODE, FramesActivity.MODE_BACKGROUND);
        FramesActivity activity = Robolectric.buildActivity(FramesActivity.class, intent).setup().get();
        // Background mode lists 19 tiles.
        assertEquals(19, ((RecyclerView) activity.findViewById(R.id.rvFrames)).getAdapter().getItemCount());

        tap(activity, R.id.rvFrames, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The sixth cell returns bg5 under IconActivity's extra key.
        assertEquals(R.drawable.bg5, shadowOf(activity).getResultIntent().getIntExtra(IconActivity.EXTRA_IMAGE_ID, 0));
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void deniedPermissionShowsTheToastAndNoGrid() {
        FramesActivity activity = Robolectric.setupActivity(FramesActivity.class);
        // Takes the request the activity made at setup and answers it with denial of both
        // permissions under its own request code.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
        // A null adapter shows that the grid was never filled.
        assertNull(((RecyclerView) activity.findViewById(R.id.rvFrames)).getAdapter());
    }
}
