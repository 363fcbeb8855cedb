package com.google.android.gms.ads.initialization;

/** Stand-in for the ads SDK's callback once initialising ends (see MobileAds). */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
