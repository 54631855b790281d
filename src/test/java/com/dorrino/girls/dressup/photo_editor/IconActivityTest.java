package com.dorrino.girls.dressup.photo_editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IconActivityTest {

    @Test
    public void femaleModeListsTheFemaleStickersAndReturnsTheTappedPath() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IconActivity.class)
                .putExtra(IconActivity.EXTRA_MODE, IconActivity.MODE_FEMALE);
        IconActivity activity = Robolectric.buildActivity(IconActivity.class, intent).setup().get();
        String[] female = activity.getAssets().list("female");
        // The grid must hold exactly one item for each file that AssetManager.list returns for the
        // female folder. The path check below assumes the grid keeps that same order, because it
        // compares tile 1 with female[1].
        assertEquals(female.length, ((RecyclerView) activity.findViewById(R.id.rvIconCollection)).getAdapter().getItemCount());

        FramesActivityTest.tap(activity, R.id.rvIconCollection, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("file:///android_asset/female/" + female[1],
                shadowOf(activity).getResultIntent().getStringExtra(IconActivity.EXTRA_IMAGE_PATH));
    }

    @Test
    public void noModeListsTheMaleStickers() throws Exception {
        // No EXTRA_MODE is given here, so the tapped tile's path must point into the male folder.
        IconActivity activity = Robolectric.setupActivity(IconActivity.class);
        FramesActivityTest.tap(activity, R.id.rvIconCollection, 0);
        assertEquals("file:///android_asset/male/" + activity.getAssets().list("male")[0],
                shadowOf(activity).getResultIntent().getStringExtra(IconActivity.EXTRA_IMAGE_PATH));
    }
}
