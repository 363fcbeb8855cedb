/*
 * Home screen that offers sharing, rating and two entry points into MainActivity, one for system
 * apps and one for user apps. Every resume re-initialises the ads SDK and loads a new
 * interstitial. When any started activity returns, the hidden button row is made visible and the
 * interstitial is shown if it has finished loading.
 */
package com.gardelia.permissionviewer;

import androidx.appcompat.app.AppCompatActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class StartActivity extends AppCompatActivity {
    public InterstitialAd interstitialAd;
    /**
     * Reacts to any returning activity without checking codes. The ad is shown only when an
     * instance exists and reports it is loaded, since a load may still be running.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RelativeLayout otherButtons = findViewById(R.id.otherButtons);
        otherButtons.setVisibility(View.VISIBLE);
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // A fresh InterstitialAd is created and loaded on every resume, replacing the previous
        // instance. interstitialAd is therefore set before any activity result arrives.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Click handler shared by the home buttons and dispatched on the view id. Ids outside the four
     * cases do nothing.
     */
    public void onButtonClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.shareMe:
                // The store link is shared as plain text.
                final String storeLink = "https://play.google.com/store/apps/details?id=com.gardelia.permissionviewer";
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        storeLink);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            case R.id.rateMe:
                // The market scheme is tried first. If no installed app handles it,
                // ActivityNotFoundException switches to the web page for the same app id.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gardelia.permissionviewer")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.gardelia.permissionviewer")));
                }
                break;
            case R.id.systemApp:
                Intent systemApp = new Intent(this, MainActivity.class);
                // APP_TYPE 1 selects the system-app scan in MainActivity, which also uses 1 as its
                // default.
                systemApp.putExtra("APP_TYPE",1);
                // setFlags replaces any existing flags before REORDER_TO_FRONT is added. That flag
                // brings an existing MainActivity instance in this task to the front instead of
                // creating a new one.
                systemApp.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                systemApp.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(systemApp, 1);
                break;
            case R.id.userApp:
                Intent userApps = new Intent(this, MainActivity.class);
                // APP_TYPE 0 selects the user-app scan, with the same flags as the system-app
                // case.
                userApps.putExtra("APP_TYPE",0);
                userApps.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                userApps.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
               startActivityForResult(userApps, 1);
                break;
        }
    }
}
