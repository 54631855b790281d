/*
 * Opens the privacy policy and more-apps pages in whatever app handles an ACTION_VIEW of their
 * address, taking the addresses from string resources.
 */
package com.dorrino.girls.dressup.photo_editor.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dorrino.girls.dressup.photo_editor.R;

/**
 * Opens the app's pages outside the app; their addresses are in strings.
 */
public class SocialUtils {

    public static void privacyPolicy(Activity activity) {
        openUrl(activity, activity.getString(R.string.privacy_policy_url));
    }

    public static void moreAppsPlayStore(Activity activity) {
        openUrl(activity, activity.getString(R.string.more_apps_url));
    }

    private static void openUrl(Activity activity, String url) {
        // The string is parsed as is, with no check of its form.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
