/*
 * Home screen. onButtonClick dispatches on the clicked view's id to open the store page, share a
 * store link, search the publisher's apps, or start one of the two scan activities for a result.
 * onCreate begins loading an interstitial ad. onActivityResult runs when a scan activity returns:
 * it reveals the extra buttons and shows the ad, but only if loading has finished.
 */
package com.gardelia.permissionviewer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gardelia.permissionviewer.R;

public class MainActivity extends FragmentActivity {

	private InterstitialAd interstitialAd;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		((RelativeLayout) findViewById(R.id.otherButtons)).setVisibility(View.VISIBLE);
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Any view id without a case falls through to default and does nothing.
	 */
	public void onButtonClick(View view) {
		Intent scanIntent = null;
		final String appPackageName = "com.gardelia.permissionviewer";
		switch (view.getId()) {
		case R.id.rateMe:
			// The market: scheme needs a store app to handle it; when none exists, the
			// ActivityNotFoundException leads to the web page for the same package id.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
			}
			
			
			break;
		case R.id.shareMe:

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=com.gardelia.permissionviewer");
			sendIntent.setType("text/plain");
			startActivity(sendIntent);

			break;
		case R.id.otherApps:
			String developerId = "Example Studio";
			Uri url;
			// Same fallback as rating: the store search URI first, then the web search for the
			// same publisher name.
			try {
				url = Uri.parse("market://search?q=pub:" + developerId);
				startActivity(new Intent(Intent.ACTION_VIEW, url));
			} catch (android.content.ActivityNotFoundException anfe) {
				url = Uri.parse("http://play.google.com/store/search?q=pub:" + developerId);
				startActivity(new Intent(Intent.ACTION_VIEW, url));
			}
			break;
		case R.id.systemApp:
			scanIntent = new Intent(this, SystemAppActivity.class);
			scanIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// setFlags replaces any flags, and addFlags then adds REORDER_TO_FRONT, so an existing
			// instance of the scan activity is brought forward instead of a new one being created.
			scanIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Both scan cases use request code 1, and onActivityResult does not check the code, so
			// either return has the same effect.
			startActivityForResult(scanIntent, 1);

			break;
		case R.id.userApp:
			scanIntent = new Intent(this, UserAppActivity.class);
			scanIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			scanIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(scanIntent, 1);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Loading starts here so the ad may be ready by the time a scan activity returns.
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(interstitialRequest);

	}

}
