/*
 * Clicks each of the start screen's four buttons and checks the intent each one starts. The first
 * two open the frame grid and My Creations. The other two are ACTION_VIEW intents whose data must
 * equal the privacy policy and more-apps URLs from string resources.
 */
package com.dorrino.girls.dressup.photo_editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void eachButtonStartsItsScreenOrPage() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);

        activity.findViewById(R.id.iv_start).performClick();
        // getNextStartedActivity consumes each intent, so every check sees only the intent its own
        // click started.
        assertEquals(FramesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_my_creation).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tv_privacy_policy).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(activity.getString(R.string.privacy_policy_url), policy.getDataString());
        activity.findViewById(R.id.iv_more).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.more_apps_url), store.getDataString());
    }
}
