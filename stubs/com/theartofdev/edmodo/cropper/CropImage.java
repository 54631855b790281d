// Stand-in for the image cropper library: CropImageActivity crops for real, with no screen, to the
// largest centred area of the asked aspect ratio.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 3002;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 3003;
    static final String EXTRA_ASPECT_X = "aspect_x", EXTRA_ASPECT_Y = "aspect_y", EXTRA_ERROR = "error";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static class ActivityBuilder {
        private final Uri uri;
        /**
         * This stub always crops to a fixed ratio, 1:1 unless setAspectRatio is called. In the
         * library, the crop ratio is free until setAspectRatio fixes it.
         */
        private int aspectX = 1, aspectY = 1;

        ActivityBuilder(Uri uri) {
            this.uri = uri;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class).setData(uri)
                    .putExtra(EXTRA_ASPECT_X, aspectX).putExtra(EXTRA_ASPECT_Y, aspectY);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
