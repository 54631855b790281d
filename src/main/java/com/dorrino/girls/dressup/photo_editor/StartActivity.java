/*
 * Start screen that loads a banner and wires four views to one shared click listener. The listener
 * dispatches on view id to open the frames picker, the gallery, the privacy policy or more apps.
 */
package com.dorrino.girls.dressup.photo_editor;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrino.girls.dressup.photo_editor.utils.SocialUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class StartActivity extends InterstitialAdActivity {

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_start:
                    // Launched without a mode extra, so FramesActivity opens in frames mode; an
                    // interstitial is then shown too if one has loaded.
                    startActivity(new Intent(StartActivity.this, FramesActivity.class));
                    showInterstitialAd();
                    break;
                case R.id.iv_my_creation:
                    startActivity(new Intent(StartActivity.this, GalleryActivity.class));
                    break;
                case R.id.tv_privacy_policy:
                    SocialUtils.privacyPolicy(StartActivity.this);
                    break;
                case R.id.iv_more:
                    SocialUtils.moreAppsPlayStore(StartActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first so the inherited interstitial exists before any click can
        // call showInterstitialAd.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        getSupportActionBar().hide();
        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("ECDFDBCFBAA8EC46748A938B7ABE76D5").build();
        adView.loadAd(adRequest);

        TextView tvPrivacy = findViewById(R.id.tv_privacy_policy);
        // OR-ing keeps the view's existing paint flags and only adds the underline.
        tvPrivacy.setPaintFlags(tvPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacy.setOnClickListener(clickListener);
        findViewById(R.id.iv_start).setOnClickListener(clickListener);
        findViewById(R.id.iv_my_creation).setOnClickListener(clickListener);
        findViewById(R.id.iv_more).setOnClickListener(clickListener);
    }
}
