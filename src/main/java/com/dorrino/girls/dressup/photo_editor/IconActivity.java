/*
 * Shows a four-column grid of sticker asset paths, male or female by the mode extra, and hands the
 * tapped path back to the caller. The list comes from FileUtils.getAssetItems with the matching
 * StickerType key. The orientation extra is passed on to the adapter. A tap returns the path as
 * the result, shows an interstitial if one is loaded, and finishes.
 */
package com.dorrino.girls.dressup.photo_editor;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorrino.girls.dressup.photo_editor.adapter.IconAdapter;
import com.dorrino.girls.dressup.photo_editor.adapter.SpacesItemDecoration;
import com.dorrino.girls.dressup.photo_editor.utils.FileUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class IconActivity extends InterstitialAdActivity implements View.OnClickListener {

    /**
     * Values of EXTRA_MODE; a value matching neither produces an empty grid.
     */
    public static final int MODE_MALE = 0;
    public static final int MODE_FEMALE = 1;
    public static final String EXTRA_MODE = "mode";
    /**
     * Extra keys shared with other screens: FramesActivity sends the chosen drawable id under
     * EXTRA_IMAGE_ID, and this activity returns asset paths under EXTRA_IMAGE_PATH.
     */
    public static final String EXTRA_IMAGE_ID = "image_id";
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_ORIENTATION = "orientation";
    IconAdapter rcAdapter;
    List<String> rowListItem = new ArrayList<>();
    private int mode;
    boolean landscape = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Read before the layout is set, then passed to the adapter through setLandScape when
        // displayList builds it.
        landscape = getIntent().getBooleanExtra(EXTRA_ORIENTATION, false);
        setContentView(R.layout.activity_icon);


        // A missing mode extra falls back to the male list.
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_MALE);

        final AdView adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("ECDFDBCFBAA8EC46748A938B7ABE76D5").build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        // The grid is built here directly, with no permission check first.
        displayList();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result with code 1 and a granted first entry runs displayList again, which builds and
        // sets a new adapter.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    displayList();
                } else {
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    public void displayList() {
        rowListItem = createIconList();
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        RecyclerView rvFrames = findViewById(R.id.rvIconCollection);

        rvFrames.setLayoutManager(layoutManager);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.item_ofset_bg);
        rvFrames.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        // The adapter receives the landscape flag and this activity as its click listener, so taps
        // land in onClick.
        rcAdapter = new IconAdapter(IconActivity.this, rowListItem).setLandScape(landscape);
        rcAdapter.setOnClickListener(this);
        rvFrames.setAdapter(rcAdapter);
    }

    private List<String> createIconList() {
        List<String> imageList = new ArrayList<>();
        if (mode == MODE_MALE) {
           return FileUtils.getAssetItems(this, StickerType.MALE);
        } else if (mode == MODE_FEMALE) {
            return FileUtils.getAssetItems(this, StickerType.FEMALE);
        }

        return imageList;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button acts like back; the item is still passed on to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The tag must hold the cell's asset path as a String; the caller reads it from
        // EXTRA_IMAGE_PATH with RESULT_OK.
        String path = (String) v.getTag();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IMAGE_PATH, path);
        setResult(RESULT_OK, intent);
        // The interstitial is asked to show before finish, and it appears only if one has already
        // loaded.
        showInterstitialAd();
        finish();
    }
}
