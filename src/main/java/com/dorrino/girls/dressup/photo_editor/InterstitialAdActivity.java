/*
 * Base activity that keeps one interstitial ad loading for its subclasses. onCreate creates and
 * loads it, and each close triggers a fresh load, so the next showInterstitialAd call can find one
 * ready.
 */
package com.dorrino.girls.dressup.photo_editor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate, so a subclass must call super.onCreate before anything reaches
     * showInterstitialAd.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Initialize mInterstitialAd
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id)); // Set Unit id Here

        // Set an AdListener.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
       requestNewInterstitial();
    }


    protected void showInterstitialAd() {
        // If no ad has finished loading, nothing is shown and the call simply returns.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("ECDFDBCFBAA8EC46748A938B7ABE76D5")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
}
