/*
 * Builds a framed photo by layering a background, a fill mask and a frame bitmap, and lets the
 * user decorate it with stickers, text and cropped pictures before saving. processBg cuts the fill
 * shape out of the background with an XOR paint, then draws the frame on top. createResizeBitmap
 * places each layer bottom-aligned and shifted sideways, following the two seek bars. Picked or
 * captured pictures always go through the cropper, and the shared galleryType field decides
 * whether the crop becomes the background or a movable icon. Saving draws the content layout into
 * Global.bitmap and opens the filter screen.
 */
package com.dorrino.girls.dressup.photo_editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrino.girls.dressup.photo_editor.collageviews.MultiTouchListener;
import com.dorrino.girls.dressup.photo_editor.collageviews.SelectionListener;
import com.dorrino.girls.dressup.photo_editor.dialog.TextDialog;
import com.dorrino.girls.dressup.photo_editor.imagefilters.FilterMainActivity;
import com.dorrino.girls.dressup.photo_editor.listeners.TextDoneListener;
import com.dorrino.girls.dressup.photo_editor.permissions.DangerousPermissions;
import com.dorrino.girls.dressup.photo_editor.utils.DialogUtils;
import com.dorrino.girls.dressup.photo_editor.utils.FileUtils;
import com.dorrino.girls.dressup.photo_editor.utils.Global;
import com.dorrino.girls.dressup.photo_editor.utils.ImageFilePath;
import com.dorrino.girls.dressup.photo_editor.utils.ViewState;
import com.dorrino.girls.dressup.photo_editor.utils.ViewUtil;
import com.dorrino.girls.dressup.photo_editor.views.StickerView;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

public class MainActivityC extends InterstitialAdActivity {

    /**
     * Also the key used to read the chosen background id back from FramesActivity's result in
     * onActivityResult.
     */
    public static final String EXTRA_IMAGE_ID = "image_id";
    public static final String EXTRA_IMAGE_FILL_ID = "image_fill_id";
    ImageView ivMainPic;
    /**
     * Drawn over ivMainPic only while a frame seek bar is being dragged, to show a frame-only
     * preview without rebuilding the whole composite.
     */
    ImageView ivMainPicOverlay;
    /**
     * Current background bitmap; it is replaced when a preset or a cropped gallery picture is
     * chosen, and every later rebuild reuses it.
     */
    Bitmap bitmapBg;
    Bitmap bitmapFill;
    /**
     * Frame bitmap decoded once in onCreate; the seek-bar previews scale copies of it and leave
     * the original untouched.
     */
    Bitmap frame;
    ImageButton ibFemaleStickers, ibDelete, ibSave, ibFlip, ibFront, ibText;
    /**
     * Request codes used to route results in onActivityResult; crop and image-picker results use
     * the library's own codes instead.
     */
    public static final int REQUEST_BACKGROUND_ID = 2, REQUEST_ICON_ID = 1, REQUEST_PICK_PIC_ID = 9, REQUEST_TAKE_PICTURE_ID = 10, REQUEST_CROP_PICTURE_ID = 11;
    /**
     * Drawable id of the current background; starts as bg1 and is overwritten from
     * FramesActivity's result.
     */
    int bgId;
    int imageResId;
    /**
     * The overlay view that currently carries the selection; its tag must be a ViewState, because
     * every selection helper casts it.
     */
    View selectedView;
    LinearLayout llOptionsBar;
    RelativeLayout rlIconsContainer;
    CreateBitmapTask bitmapTask;
    boolean isLandscape = false;
    /**
     * Stacking list of sticker views: onTop moves a sticker to the end, and onDeleteClick removes
     * it.
     */
    private ArrayList<View> mViews = new ArrayList<View>();
    int imageFillResId;
    SeekBar sbFrameSize, sbFrameXAxis;
    LinearLayout llFrameResize;
    TextView tvFrameSize, tvFrameXAxis;
    /**
     * Counts finished seek-bar drags, so that an interstitial is shown on every third drag after
     * the first.
     */
    private int adsCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the request has no
        // effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main_c);

        ivMainPicOverlay = findViewById(R.id.ivMainPicOverlay);
        bgId = R.drawable.bg1;
        sbFrameSize = findViewById(R.id.sbFrameSize);
        sbFrameXAxis = findViewById(R.id.sbFrameXAxis);
        llFrameResize = findViewById(R.id.ll_frame_resize);
        tvFrameSize = findViewById(R.id.tvFrameSize);
        tvFrameXAxis = findViewById(R.id.tvFrameXAxis);

        final AdView adView = findViewById(R.id.adView);
        // The banner is only made visible in onAdLoaded, so no empty ad area shows while the
        // request is pending.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        llOptionsBar = findViewById(R.id.llOptionsBar);
        rlIconsContainer = findViewById(R.id.rlIconsContainer);
        rlIconsContainerOverlay = findViewById(R.id.rlIconsContainerOverLay);

        // Touching empty space in the icon area clears both selection systems: sticker edit
        // handles and the selected icon. Returning false leaves the touch unconsumed.
        rlIconsContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                unEditSticker();
                deselectCurrentView();
                hideMoreOptions();
                return false;
            }
        });
        ivMainPic = findViewById(R.id.ivMainPic);

        // The frame and fill drawables come from the caller's intent; the fill is the mask that
        // decides where the background shows through.
        imageResId = getIntent().getIntExtra(EXTRA_IMAGE_ID, 0);
        imageFillResId = getIntent().getIntExtra(EXTRA_IMAGE_FILL_ID, 0);
        bitmapBg = BitmapFactory.decodeResource(getResources(), bgId);
        bitmapFill = BitmapFactory.decodeResource(getResources(), imageFillResId);
        frame = BitmapFactory.decodeResource(getResources(), imageResId);
        // processBg reads both seek bars, so it works at their initial positions here.
        ivMainPic.setImageBitmap(processBg(bitmapBg, bitmapFill, frame));

        ibFemaleStickers = findViewById(R.id.ibFemaleStickers);
        ibDelete = findViewById(R.id.ibDelete);
        ibSave = findViewById(R.id.ibSave);
        findViewById(R.id.ibBg).setOnClickListener(bottomBarClickListener);
        ibFemaleStickers.setOnClickListener(bottomBarClickListener);
        ibDelete.setOnClickListener(bottomBarClickListener);
        ibSave.setOnClickListener(bottomBarClickListener);
        findViewById(R.id.ibResize).setOnClickListener(bottomBarClickListener);
        ibFlip = findViewById(R.id.ibFlip);
        ibText = findViewById(R.id.ibText);
        ibFront = findViewById(R.id.ibFront);

        ibFlip.setOnClickListener(optionsBarClickListener);
        ibText.setOnClickListener(optionsBarClickListener);
        ibFront.setOnClickListener(optionsBarClickListener);

        findViewById(R.id.ibGallery).setOnClickListener(photoClickListener);

        // Pulses the gallery button between 40% and full opacity, reversing forever, until
        // photoClickListener clears it on the first tap.
        Animation animation = new AlphaAnimation(0.4f, 1.0f);
        animation.setDuration(500);
        animation.setStartOffset(20);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.ibGallery).startAnimation(animation);


        // Shrinks the option buttons to zero scale so showAnimation can grow them from nothing.
        initialScale();

        sbFrameSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tvFrameSize.setText("H- " + (sbFrameSize.getProgress() + 50) + "%");
                // Progress is offset by 50, so progress 0 gives half size and progress 50 gives
                // full size; for example, progress 30 gives scale 0.8.
                float scale = (sbFrameSize.getProgress() + 50) / 100f;
                // The frame is scaled to the fill's dimensions rather than its own, so it lines up
                // with the mask. For example, a 480x800 fill at scale 0.8 gives a 384x640 frame.
                Bitmap frame = Bitmap.createScaledBitmap(MainActivityC.this.frame, (int) (bitmapFill.getWidth() * scale), (int) (bitmapFill.getHeight() * scale), true);
                ivMainPicOverlay.setImageBitmap(createResizeBitmap(bitmapBg, frame));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The light frame-only preview is shown only while the finger is down; the full
                // composite is rebuilt on release.
                ivMainPicOverlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Fresh fill and frame bitmaps are decoded from resources before the rebuild,
                // rather than reusing the field copies.
                Bitmap bitmapFill = BitmapFactory.decodeResource(getResources(), imageFillResId);
                Bitmap frame = BitmapFactory.decodeResource(getResources(), imageResId);
                ivMainPic.setImageBitmap(processBg(bitmapBg, bitmapFill, frame));
                ivMainPicOverlay.setVisibility(View.GONE);
                // The check runs before the increment. Releases one to three see counts 0, 1 and 2
                // and show nothing; the fourth sees 3 and shows an ad, then the seventh, and so
                // on.
                if (adsCount != 0 && adsCount % 3 == 0)
                    showInterstitialAd();
                adsCount++;
            }
        });

        // The horizontal-offset bar mirrors the size bar. Its preview also uses the size bar's
        // scale, because createResizeBitmap reads the offset itself.
        sbFrameXAxis.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Unlike the size label, the raw progress is shown here with no offset.
                tvFrameXAxis.setText("X- " + i + "%");
                float scale = (sbFrameSize.getProgress() + 50) / 100f;
                Bitmap frame = Bitmap.createScaledBitmap(MainActivityC.this.frame, (int) (bitmapFill.getWidth() * scale), (int) (bitmapFill.getHeight() * scale), true);
                ivMainPicOverlay.setImageBitmap(createResizeBitmap(bitmapBg, frame));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ivMainPicOverlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Bitmap bitmapFill = BitmapFactory.decodeResource(getResources(), imageFillResId);
                Bitmap frame = BitmapFactory.decodeResource(getResources(), imageResId);
                ivMainPic.setImageBitmap(processBg(bitmapBg, bitmapFill, frame));
                ivMainPicOverlay.setVisibility(View.GONE);
                if (adsCount != 0 && adsCount % 3 == 0)
                    showInterstitialAd();
                adsCount++;
            }
        });
    }

    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without storage permission the request is sent with mCamera cleared, so a later
            // grant opens the gallery rather than the camera.
            if (view.getId() == R.id.ibGallery) {
                findViewById(R.id.ibGallery).clearAnimation();
                if (DangerousPermissions.isRWPermissionsGranted(MainActivityC.this)) {
                    galleryType = GALLERY_FRAME;
                    galleryClick();
                } else {
                    mCamera = false;
                    DangerousPermissions.requestRWPermission(MainActivityC.this);
                }
            }
        }
    };

    View.OnClickListener bottomBarClickListener = new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ibSave:
                    // A new task is created on each tap, and onDestroy cancels only the most
                    // recent one.
                    bitmapTask = new CreateBitmapTask();
                    bitmapTask.execute();
                    break;
                case R.id.ibBg:
                    Intent intent = new Intent(MainActivityC.this, FramesActivity.class);
                    intent.putExtra(FramesActivity.EXTRA_MODE, FramesActivity.MODE_BACKGROUND);
                    startActivityForResult(intent, REQUEST_BACKGROUND_ID);
                    // Passing zero for both animations switches screens with no transition.
                    overridePendingTransition(0, 0);
                    break;

                case R.id.ibFemaleStickers:
                    intent = new Intent(MainActivityC.this, IconActivity.class);
                    intent.putExtra(IconActivity.EXTRA_MODE, IconActivity.MODE_FEMALE);
                    startActivityForResult(intent, REQUEST_ICON_ID);
                    overridePendingTransition(0, 0);
                    break;

                case R.id.ibResize:
                    // Toggles the resize panel. It also drops the icon selection, which makes
                    // hideMoreOptions collapse the options bar.
                    llFrameResize.setVisibility(llFrameResize.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    deselectCurrentView();
                    hideMoreOptions();
                    break;
                case R.id.ibDelete:
                    deleteSelectedView();
                    hideMoreOptions();
                    break;

            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void hideAnimation() {
        // Each button pops to 110%, then shrinks to zero. Only the front button's final shrink
        // hides the bar, so the bar stays visible until that animation ends.
        ibFront.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                ibFront.animate().scaleX(0.0f).scaleY(0.0f).setDuration(300).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        llOptionsBar.setVisibility(View.GONE);
                    }
                });
            }
        });

        ibDelete.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                ibDelete.animate().scaleX(0.0f).scaleY(0.0f).setDuration(300).start();
            }
        });


        ibFlip.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                ibFlip.animate().scaleX(0.0f).scaleY(0.0f).setDuration(300).start();
            }
        });
    }

    public void initialScale() {
        ibFront.animate().scaleX(0.0f).scaleY(0.0f).start();
        ibDelete.animate().scaleX(0.0f).scaleY(0.0f).start();
        ibFlip.animate().scaleX(0.0f).scaleY(0.0f).start();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showAnimation() {
        // The bar must be visible before the buttons grow, or their animations would not be seen.
        llOptionsBar.setVisibility(View.VISIBLE);
        // Buttons grow in a chain: front first, then delete, then flip, each for 150 ms.
        ibFront.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                ibDelete.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        ibFlip.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();

                    }
                });

            }
        });

        // Showing the options bar closes the resize panel, so the two panels are never open
        // together.
        llFrameResize.setVisibility(View.GONE);
    }

    public ScaleAnimation scaleUpAnimation(int startOffset) {
        // Scales from nothing to full size around the view's centre. setFillAfter keeps the final
        // size once the animation ends.
        ScaleAnimation sa = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(500);
        sa.setFillAfter(true);
        sa.setStartOffset(startOffset);
        return sa;
    }

    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Returns a new bitmap rotated by the angle in degrees, with filtering. The output grows
        // to hold the rotated bounds.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }


    private boolean isLandscap(String file) {
        File imgFile = new File(file);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image header, so the size is known without allocating the pixels.
            options.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(imgFile);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            // A square image counts as portrait, and any read error also yields false.
            return options.outWidth > options.outHeight;
        } catch (Exception e) {
            return false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", requestCode + ":" + resultCode);
        // The icon screen returns a URI string; open() resolves asset and other URLs, and the
        // decoded bitmap becomes a StickerView.
        if (requestCode == REQUEST_ICON_ID && resultCode == RESULT_OK) {
            String resourcePath = data.getStringExtra(IconActivity.EXTRA_IMAGE_PATH);
            try {
                InputStream stream = open(resourcePath, this);
                addStickerView(BitmapFactory.decodeStream(stream));
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (requestCode == REQUEST_BACKGROUND_ID && resultCode == RESULT_OK) {
            bgId = data.getIntExtra(EXTRA_IMAGE_ID, R.drawable.bg1);
            // bg_gallery is a marker choice: instead of a preset, the user picks a picture, and
            // the cropper then delivers it as the new background.
            if (bgId == R.drawable.bg_gallery) {
                galleryType = GALLERY_BG;
                galleryClick();
            } else {
                Bitmap bitmapBg = BitmapFactory.decodeResource(getResources(), bgId);
                Bitmap bitmapFill = BitmapFactory.decodeResource(getResources(), imageFillResId);
                Bitmap frame = BitmapFactory.decodeResource(getResources(), imageResId);
                ivMainPic.setImageBitmap(processBg(bitmapBg, bitmapFill, frame));
                // The field is updated only after a successful rebuild, so seek-bar previews then
                // use the new background.
                MainActivityC.this.bitmapBg = bitmapBg;
            }
        } else if (requestCode == REQUEST_PICK_PIC_ID && resultCode == RESULT_OK) {
            if (data != null) {
                String path = ImageFilePath.getPath(MainActivityC.this, data.getData());
                startCropActivity(path);
            } else {
                Toast.makeText(MainActivityC.this, "No Picture Selected", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_TAKE_PICTURE_ID) {
            if (photo != null && photo.exists()) {
                startCropActivity(photo.getAbsolutePath());
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before the result code is checked, because both the success
            // and the error branches need it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                String path = ImageFilePath.getPath(MainActivityC.this, result.getUri());
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (galleryType == GALLERY_BG) {
                    Bitmap bitmapFill = BitmapFactory.decodeResource(getResources(), imageFillResId);
                    // A cropped background is stretched to the fill's exact dimensions, so it
                    // matches the mask pixel for pixel in processBg.
                    final Bitmap croppedImage = Bitmap.createScaledBitmap(bitmap, bitmapFill.getWidth(), bitmapFill.getHeight(), true);
                    Bitmap frame = BitmapFactory.decodeResource(getResources(), imageResId);
                    ivMainPic.setImageBitmap(processBg(croppedImage, bitmapFill, frame));
                    MainActivityC.this.bitmapBg = croppedImage;
                } else {
                    addIcon(bitmap);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(MainActivityC.this, "Crop failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            startCropActivity(ImagePicker.getFirstImageOrNull(data).getPath());
        }
    }

    public void startCropActivity(String path) {
        // Backgrounds are cropped to a 480:800 portrait shape, and icons to a square.
        if (galleryType == GALLERY_BG)
            CropImage.activity(Uri.fromFile(new File(path))).setAspectRatio(480, 800).start(MainActivityC.this);
        else
            CropImage.activity(Uri.fromFile(new File(path))).setAspectRatio(1, 1).start(MainActivityC.this);
    }

    /**
     * Each gallery icon is a pair: an ImageView in the lower container shows the picture, and an
     * empty twin in the overlay container takes touches and selection. The twin's ViewState points
     * to the lower view through underView.
     */
    public void addIcon(Bitmap bitmap) {
        final ImageView iconImageView = new ImageView(this);
        final ImageView sticker = new ImageView(this);
        iconImageView.setImageBitmap(bitmap);
        iconImageView.setTag(new ViewState(bitmap, true, false, null));
        sticker.setTag(new ViewState(bitmap, true, false, iconImageView));
        // The twin is selected before it is attached, so the options bar appears at once for the
        // new icon.
        selectView(sticker);

        final MultiTouchListener multiTouchListener = new MultiTouchListener();
        iconImageView.setOnTouchListener(multiTouchListener);

        // The twin runs its own gesture listener and also forwards every event to the picture's
        // listener, so both views are moved and scaled by the same gesture.
        sticker.setOnTouchListener(new MultiTouchListener().setSelectionListener(new SelectionListener() {
            @Override
            public void onDown(View view) {
                selectView(view);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                multiTouchListener.onTouch(iconImageView, event);
                return false;
            }
        }));

        selectedView = sticker;
        // dp sizes are turned into pixels: on a density of 2.0 the border is 4 px and the icon is
        // 280 px square.
        int borderInt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                .getDisplayMetrics());
        int iconSizeInt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources()
                .getDisplayMetrics());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSizeInt, iconSizeInt);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        iconImageView.setPadding(borderInt, borderInt, borderInt, borderInt);

        rlIconsContainer.addView(iconImageView, params);
        // Both views share the same centred layout params, so the pair starts on top of each
        // other.
        rlIconsContainerOverlay.addView(sticker, params);
    }

    private void selectView(View view) {
        // The previous view is cleared first, so only one view is ever marked selected.
        deselectCurrentView();
        view.setBackgroundResource(R.drawable.bg_rec_red);
        ((ViewState) view.getTag()).selectionState = true;
        selectedView = view;
        showMoreOptions();
    }

    public void deselectCurrentView() {
        deselectView(selectedView);
    }

    public void deselectView(View view) {
        if (view != null) {
            // A null view is ignored, so deselecting with nothing selected is a no-op.
            view.setBackgroundResource(R.drawable.bg_rec_transparent);
            ((ViewState) view.getTag()).selectionState = false;
        }
    }

    private void hideMoreOptions() {
        //hide the animation only if the visibilty is visible
        boolean isVisible = llOptionsBar.getVisibility() == View.VISIBLE;
        if (isVisible) {
            //check if the view is selected or not
            if (!isViewSelected()) {
                // The bar is collapsed only when it is showing and no view is still selected.
                hideAnimation();
            }
        }
    }

    private void showMoreOptions() {
        boolean isVisible = llOptionsBar.getVisibility() == View.VISIBLE;
        // The grow animation runs only when the bar is hidden and a view is selected, so it never
        // replays on an open bar.
        if (!isVisible) {
            //check if the view is selected or not
            if (isViewSelected()) {
                showAnimation();
            }
        }
    }

    public void deleteSelectedView() {
        if (isViewSelected()) {
            ViewState state = (ViewState) selectedView.getTag();
            // The picture is removed from the lower container and the twin from the overlay,
            // because each lives in a different parent.
            rlIconsContainer.removeView(state.underView);
            rlIconsContainerOverlay.removeView(selectedView);
            selectedView = null;
        } else {
            ViewUtil.showSnackbar(this, "No view is selected!");
        }
    }

    public boolean isViewSelected() {
        // A view can stay in selectedView after being deselected, so its selectionState flag
        // decides.
        if (selectedView != null)
            return ((ViewState) selectedView.getTag()).selectionState;
        else
            return false;
    }

    public void bringToFront() {
        if (isViewSelected()) {
            ViewState viewState = (ViewState) selectedView.getTag();
            // Only the lower picture is raised within its own container; the overlay twins keep
            // their order.
            viewState.underView.bringToFront();
        } else {
            ViewUtil.showSnackbar(this, "No view is selected!");
        }
    }

    public void flip() {
        if (isViewSelected()) {
            ViewState state = (ViewState) selectedView.getTag();
            // state.bitmap always holds the unflipped original, so a second flip restores it
            // rather than mirroring the mirror.
            Bitmap bitmap = state.bitmap;
            if (!state.flipState) {
                bitmap = flipImage(bitmap, FLIP_HORIZONTAL);
                state.underView.setImageBitmap(bitmap);
                state.flipState = true;
            } else {
                state.underView.setImageBitmap(bitmap);
                state.flipState = false;
            }
        } else
            ViewUtil.showSnackbar(this, "No view is selected!");
    }

    /**
     * Mirrors by scaling one axis by -1 into a new bitmap; any type other than the two constants
     * returns null.
     */
    public Bitmap flipImage(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if (type == FLIP_VERTICAL) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == FLIP_HORIZONTAL) {
            matrix.preScale(-1.0f, 1.0f);
        } else
            return null;
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    private static final int FLIP_VERTICAL = 1, FLIP_HORIZONTAL = 2;

    private String generateBitmap() {
        String path = "";
        Bitmap bitmap;
        RelativeLayout rl = findViewById(R.id.rl_content);
        try {
            // rl_content is drawn at its current on-screen size. If the 4-byte ARGB_8888
            // allocation runs out of memory, it retries with 2-byte RGB_565, which drops
            // transparency.
            bitmap = Bitmap.createBitmap(rl.getWidth(), rl.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(rl.getWidth(), rl.getHeight(), Bitmap.Config.RGB_565);
        }
        final Canvas canvas = new Canvas(bitmap);
        rl.draw(canvas);

        // The rendered bitmap is handed to the next screen through this static field, not through
        // the intent.
        Global.bitmap = bitmap;
        return path;
    }

    private class CreateBitmapTask extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Selection borders and sticker edit handles are cleared before the capture, so they
            // are not drawn into the saved image.
            deselectCurrentView();
            unEditSticker();
            progressDialog = DialogUtils.getProgressDialog(MainActivityC.this);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Views may only be drawn on the UI thread.
            generateBitmap();
            progressDialog.dismiss();
            // FilterMainActivity is expected to read the result from Global.bitmap.
            startActivity(new Intent(MainActivityC.this, FilterMainActivity.class));
        }
    }

    public void shareFile(Context context, String packageName, String path) {
        File file = new File(path);
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            // From Android N a content URI from the FileProvider is shared with a read grant;
            // older versions share a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri photoURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                Intent shareIntent = ShareCompat.IntentBuilder.from((Activity) context)
                        .setStream(photoURI)
                        .getIntent();

                shareIntent.setData(photoURI);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/*");
                shareIntent.setPackage(packageName);
                context.startActivity(shareIntent);
            } else {
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                share.setType("image/*");
                share.setPackage(packageName);
                context.startActivity(share);
            }
        } catch (Exception e) {
            // On any failure, including the target app being absent, the file is deleted. A
            // message is shown only for the three package names checked below.
            file.delete();
            if (packageName.equals("com.facebook.katana")) {
                ViewUtil.showSnackbar(MainActivityC.this, "Could Not Find Facebook APP!");
            } else if (packageName.equals("com.twitter.android")) {
                ViewUtil.showSnackbar(MainActivityC.this, "Could Not Find Twitter APP!");
            } else if (packageName.equals("com.instagram.android")) {
                ViewUtil.showSnackbar(MainActivityC.this, "Could Not Find Instagram APP!");
            }

        }
    }

    public void saveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityC.this);
        builder.setTitle("Image Saved Successfully!");
        builder.setMessage("Do You Want To See Your Creations?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // "Yes" opens the gallery and closes this screen; "No" goes back through
                // onBackPressed, which also shows an interstitial.
                startActivity(new Intent(MainActivityC.this, GalleryActivity.class));
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                onBackPressed();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested after the default back handling has begun finishing this
        // screen.
        super.onBackPressed();
        showInterstitialAd();
    }

    View.OnClickListener optionsBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ibFlip:
                    flip();
                    break;
                case R.id.ibText:
                    final TextDialog textDialog = new TextDialog(MainActivityC.this);
                    textDialog.setLandscape(false, null, null).setTextDoneListener(new TextDoneListener() {
                        @Override
                        public void onTextDone(Bitmap bitmap, String text, Typeface typeface) {
                            // A text sticker is added only when the dialog produced a bitmap.
                            if (bitmap != null)
                                addTextStickerView(bitmap, text, typeface);
                            else
                                Toast.makeText(MainActivityC.this, "Bitmap is null", Toast.LENGTH_LONG).show();
                        }
                    });
                    textDialog.show();
                    break;
                case R.id.ibFront:
                    bringToFront();
                    break;
            }
        }
    };

    /**
     * Each share button renders the content, clears the selection, then targets one app package.
     */
    View.OnClickListener socialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String path = generateBitmap();
            switch (view.getId()) {
                case R.id.ibFacebook:
                    deselectCurrentView();
                    shareFile(MainActivityC.this, "com.facebook.katana", path);
                    break;
                case R.id.ibInstagram:
                    deselectCurrentView();
                    shareFile(MainActivityC.this, "com.instagram.android", path);
                    break;
                case R.id.ibTwitter:
                    deselectCurrentView();
                    shareFile(MainActivityC.this, "com.twitter.android", path);
                    break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so no capture or screen start happens
        // after destruction.
        if (bitmapTask != null && bitmapTask.getStatus() == AsyncTask.Status.RUNNING)
            bitmapTask.cancel(true);
    }

    public Bitmap processBg(Bitmap bg, Bitmap fill, Bitmap resource) {
        // The output canvas is fill-sized, while both layers are placed on bg-sized canvases, so
        // any part of the background beyond the fill's size is cut off.
        float scale = (sbFrameSize.getProgress() + 50) / 100f;
        Bitmap scaledFill = Bitmap.createScaledBitmap(fill, (int) (fill.getWidth() * scale), (int) (fill.getHeight() * scale), true);
        Bitmap resizedFill = createResizeBitmap(bg, scaledFill);

        Bitmap scaledResource = Bitmap.createScaledBitmap(resource, (int) (fill.getWidth() * scale), (int) (fill.getHeight() * scale), true);
        Bitmap resizedResource = createResizeBitmap(bg, scaledResource);

        Bitmap bmOverlay = Bitmap.createBitmap(fill.getWidth(), fill.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // XOR clears pixels where both layers are opaque. Drawing the fill this way over the
        // background punches a hole the shape of the fill.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        canvas.drawBitmap(bg, 0, 0, null);
        canvas.drawBitmap(resizedFill, 0, 0, paint);
        // The xfermode is reset so that the frame is drawn normally over the result.
        paint.setXfermode(null);
        canvas.drawBitmap(resizedResource, 0, 0, null);
        return bmOverlay;
    }

    public Bitmap createResizeBitmap(Bitmap bg, Bitmap resource) {
        // Places the resource bottom-aligned, with its left edge at half the bg width minus the
        // unshifted part of its width. For bg 480 and resource 400: progress 50 gives 240 - (400 -
        // 200) = 40, progress 100 gives 240, and progress 0 gives -160.
        float x = sbFrameXAxis.getProgress() / 100f;
        Bitmap bmOverlay = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(resource, bg.getWidth() / 2 - (resource.getWidth() - (resource.getWidth() * x)), bg.getHeight() - resource.getHeight(), null);
        return bmOverlay;
    }

    ////////////////////// Type Stickers Code

    private StickerView mCurrentView;
    /**
     * Top layer above rlIconsContainer; it holds the icon twins and all StickerViews.
     */
    RelativeLayout rlIconsContainerOverlay;

    private void addTextStickerView(Bitmap bitmap, final String text, final Typeface typeface) {
        final StickerView stickerView = new StickerView(MainActivityC.this);
        // The tag keeps the text and typeface, so the onClick callback can reopen the dialog
        // prefilled.
        stickerView.setTag(new StickerTag(true, text, typeface));
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                rlIconsContainerOverlay.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView is never null here, because setCurrentEdit ran when this sticker
                // was added; only one sticker shows edit handles at a time.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onClick(final StickerView stickerView) {
                StickerTag tag = (StickerTag) stickerView.getTag();
                final TextDialog textDialog = new TextDialog(MainActivityC.this);
                textDialog.setLandscape(false, tag.getText(), tag.getTypeface()).setTextDoneListener(new TextDoneListener() {
                    @Override
                    public void onTextDone(Bitmap bitmap, String text, Typeface typeface) {
                        if (bitmap != null) {
                            stickerView.setBitmap(bitmap);
                            // The tag is replaced together with the bitmap, so the next edit
                            // starts from the new text.
                            stickerView.setTag(new StickerTag(true, text, typeface));
                        } else
                            Toast.makeText(MainActivityC.this, "Bitmap is null", Toast.LENGTH_LONG).show();
                    }
                });
                textDialog.show();
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                // The sticker is already at the end, so nothing moves. Otherwise it is moved to
                // the end of mViews; its order in the container is not touched.
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTextView = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTextView);
            }
        });

        // Each StickerView fills the whole overlay and draws its bitmap inside that area.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rlIconsContainerOverlay.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    private void addStickerView(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(MainActivityC.this);
        // Picture stickers carry an empty, non-text tag, and their onClick does nothing, so they
        // cannot be re-edited as text.
        stickerView.setTag(new StickerTag(false, "", null));
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                rlIconsContainerOverlay.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onClick(StickerView stickerView) {
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTextView = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTextView);
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rlIconsContainerOverlay.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Ends editing on the previous sticker before starting it on the new one, so at most one
     * sticker shows handles.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    private void unEditSticker() {
        // mCurrentView is kept, so a later onEdit still has a sticker to switch off.
        if (mCurrentView != null)
            mCurrentView.setInEdit(false);
    }

    public static InputStream open(String string, Context context) throws IOException {
        URI uri = URI.create(string);
        if (uri.getScheme().equals("file") && uri.getPath().startsWith("/android_asset/")) {
            String file = uri.getPath().replace("/android_asset/", "");
            return context.getAssets().open(file);
        } else {
            return uri.toURL().openStream();
        }
    }

    /**
     * galleryType is set before the picker opens and is read again when the crop returns, which
     * picks both the crop shape and where the result goes.
     */
    public static final int GALLERY_FRAME = 0, GALLERY_BG = 1;
    public static final boolean SELECTION = true, UNSELECTION = false;
    private boolean mCamera;
    private int galleryType;
    /**
     * Target file for the camera; it is checked when REQUEST_TAKE_PICTURE_ID returns.
     */
    File photo;

    private void galleryClick() {
        ImagePicker.create(this).returnMode(ReturnMode.ALL).folderMode(true).single().start();
    }

    private void cameraClick() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            photo = FileUtils.getInstance(this).createTempFile(DirType.CAMERA, "TEMP_", ".jpg");
            // The temp file is created only to reserve a unique path and then removed, so its
            // later existence shows that the camera wrote a picture.
            photo.delete();
        } catch (Exception e) {
            Toast.makeText(MainActivityC.this, "Please check SD card!", Toast.LENGTH_LONG).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android N and later the camera gets a FileProvider content URI, plus read and
            // write grants, to write into.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            Uri contentUri = Uri.fromFile(photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        }
        startActivityForResult(intent, REQUEST_TAKE_PICTURE_ID);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 1 is handled, and only the first grant result is checked. mCamera
            // then decides whether the camera or the gallery opens.
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mCamera)
                        cameraClick();
                    else
                        galleryClick();

                } else
                    Toast.makeText(MainActivityC.this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
