package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ads SDK's full-screen ad (see MobileAds): a request is logged, and no ad is
 * served here, so none is ever loaded or shown.
 */
public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "interstitial loadAd " + adUnitId + ": no ad served");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.i("Ads", "interstitial show: nothing loaded");
    }
}
