/*
 * Shows a two-column grid of drawable resources and routes the user's pick. The intent extra
 * chooses between a frames list and a backgrounds list. The grid is built only while read/write
 * storage permission is held, either straight from onCreate or later from the permission callback.
 * A tap in background mode returns the chosen resource id to the caller. In frames mode it looks
 * up the fill drawable at the same index and opens MainActivityC with both ids.
 */
package com.dorrino.girls.dressup.photo_editor;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrino.girls.dressup.photo_editor.adapter.FramesAdapter;
import com.dorrino.girls.dressup.photo_editor.adapter.SpacesItemDecoration;
import com.dorrino.girls.dressup.photo_editor.permissions.DangerousPermissions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class FramesActivity extends InterstitialAdActivity implements View.OnClickListener {

    /**
     * Values of EXTRA_MODE; any value other than MODE_BACKGROUND is handled as frames mode,
     * because every mode check compares against MODE_BACKGROUND only.
     */
    public static final int MODE_FRAMES = 0;
    public static final int MODE_BACKGROUND = 1;
    public static final String EXTRA_MODE = "extra_mode";
    FramesAdapter rcAdapter;
    RelativeLayout rlRoot;
    /**
     * Resource ids currently shown in the grid; onClick indexes into it by the tapped view's
     * position, so it must stay the same list that was handed to the adapter.
     */
    List<Integer> rowListItem = new ArrayList<>();
    List<Integer> rowFillListItem = new ArrayList<>();
    int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_frames);
        rlRoot = findViewById(R.id.rl_root);

        // Defaults to frames mode when the launching intent has no mode extra, as with
        // StartActivity's start button.
        mode = MODE_FRAMES;
        if (getIntent().hasExtra(EXTRA_MODE)) {
            mode = getIntent().getIntExtra(EXTRA_MODE, MODE_FRAMES);
        }

        final AdView adView = findViewById(R.id.adView);

        // The banner is made visible only once an ad has loaded, so a failed load leaves its
        // visibility as the layout set it.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("ECDFDBCFBAA8EC46748A938B7ABE76D5").build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        // Without read/write permission the request is made here, and displayList then runs from
        // onRequestPermissionsResult only if it is granted.
        if (DangerousPermissions.isRWPermissionsGranted(this)) {
            displayList();
        } else {
            DangerousPermissions.requestRWPermission(this);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled and only the first grant result is checked; a denial
        // leaves the grid empty and shows a toast.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    displayList();
                } else {
                    Toast.makeText(FramesActivity.this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    public void displayList() {
        // Picks the 19-entry background list or the 23-entry frame list; the choice holds for the
        // activity's life because mode is set only in onCreate.
        rowListItem = (mode == MODE_BACKGROUND) ? createBglist() : createlist();
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        RecyclerView rvFrames = findViewById(R.id.rvFrames);

        rvFrames.setLayoutManager(layoutManager);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.item_ofset_bg);
        rvFrames.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        // The adapter gets this activity as its click listener, so taps on cells arrive in
        // onClick.
        rcAdapter = new FramesAdapter(FramesActivity.this, rowListItem);
        rcAdapter.setOnClickListener(this);
        rvFrames.setAdapter(rcAdapter);
    }

    /**
     * Outline drawables for frames mode; their order must match createFilllist entry for entry,
     * because onClick pairs the two lists by position, so tapping index 3 gives pic_1 and
     * pic_1_fill.
     */
    private List<Integer> createlist() {
        List<Integer> imageList = new ArrayList<>();

        imageList.add(R.drawable.dress_1);
        imageList.add(R.drawable.dress_3);
        imageList.add(R.drawable.dress_5);
        imageList.add(R.drawable.pic_1);
        imageList.add(R.drawable.pic_2);
        imageList.add(R.drawable.pic_3);
        imageList.add(R.drawable.pic_4);
        imageList.add(R.drawable.pic_5);
        imageList.add(R.drawable.pic_6);
        imageList.add(R.drawable.pic_7);
        imageList.add(R.drawable.pic_8);
        imageList.add(R.drawable.pic_9);
        imageList.add(R.drawable.pic_10);
        imageList.add(R.drawable.pic_11);
        imageList.add(R.drawable.pic_12);
        imageList.add(R.drawable.pic_13);
        imageList.add(R.drawable.pic_14);
        imageList.add(R.drawable.pic_15);
        imageList.add(R.drawable.pic_16);
        imageList.add(R.drawable.pic_17);
        imageList.add(R.drawable.pic_18);
        imageList.add(R.drawable.pic_19);
        imageList.add(R.drawable.pic_20);

        return imageList;
    }

    /**
     * Fill counterparts of createlist, rebuilt on each frames-mode tap and read only at the tapped
     * position.
     */
    private List<Integer> createFilllist() {
        List<Integer> imageList = new ArrayList<>();

        imageList.add(R.drawable.dress_1_fill);
        imageList.add(R.drawable.dress_3_fill);
        imageList.add(R.drawable.dress_5_fill);
        imageList.add(R.drawable.pic_1_fill);
        imageList.add(R.drawable.pic_2_fill);
        imageList.add(R.drawable.pic_3_fill);
        imageList.add(R.drawable.pic_4_fill);
        imageList.add(R.drawable.pic_5_fill);
        imageList.add(R.drawable.pic_6_fill);
        imageList.add(R.drawable.pic_7_fill);
        imageList.add(R.drawable.pic_8_fill);
        imageList.add(R.drawable.pic_9_fill);
        imageList.add(R.drawable.pic_10_fill);
        imageList.add(R.drawable.pic_11_fill);
        imageList.add(R.drawable.pic_12_fill);
        imageList.add(R.drawable.pic_13_fill);
        imageList.add(R.drawable.pic_14_fill);
        imageList.add(R.drawable.pic_15_fill);
        imageList.add(R.drawable.pic_16_fill);
        imageList.add(R.drawable.pic_17_fill);
        imageList.add(R.drawable.pic_18_fill);
        imageList.add(R.drawable.pic_19_fill);
        imageList.add(R.drawable.pic_20_fill);

        return imageList;
    }

    /**
     * Background choices, with bg_gallery at index 0 returned like any other id; background mode
     * never looks up a fill drawable.
     */
    private List<Integer> createBglist() {

        List<Integer> imageList = new ArrayList<>();
        imageList.add(R.drawable.bg_gallery);
        imageList.add(R.drawable.bg1);
        imageList.add(R.drawable.bg2);
        imageList.add(R.drawable.bg3);
        imageList.add(R.drawable.bg4);
        imageList.add(R.drawable.bg5);
        imageList.add(R.drawable.bg6);
        imageList.add(R.drawable.bg7);
        imageList.add(R.drawable.bg8);
        imageList.add(R.drawable.bg9);
        imageList.add(R.drawable.bg10);
        imageList.add(R.drawable.bg11);
        imageList.add(R.drawable.bg12);
        imageList.add(R.drawable.bg13);
        imageList.add(R.drawable.bg14);
        imageList.add(R.drawable.bg15);
        imageList.add(R.drawable.bg16);
        imageList.add(R.drawable.bg17);
        imageList.add(R.drawable.bg18);

        return imageList;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer position inside rowListItem; the resource id at that position
        // goes out under IconActivity.EXTRA_IMAGE_ID in both modes.
        int resId = rowListItem.get((int) v.getTag());
        Intent intent = new Intent();
        intent.putExtra(IconActivity.EXTRA_IMAGE_ID, resId);
        if (mode == MODE_BACKGROUND) {
            // Background mode hands the id back to the activity that started this one for a
            // result, then closes.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Frames mode leaves this activity on the back stack and starts MainActivityC with the
            // outline id and the fill id taken from the same index.
            int position = (int) v.getTag();
            Integer fillResId = createFilllist().get(position);
            intent.putExtra(MainActivityC.EXTRA_IMAGE_FILL_ID, fillResId);
            intent.setClass(FramesActivity.this, MainActivityC.class);
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the interstitial is then shown only if
        // one has already loaded.
        super.onBackPressed();
        showInterstitialAd();
    }
}
