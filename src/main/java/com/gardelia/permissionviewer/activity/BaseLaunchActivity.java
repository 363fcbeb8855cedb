/*
 * Scanning screen shared by the user-app and system-app scans. onCreate shows the scanning layout
 * and keeps an optional package name from the intent. onResume calls the subclass's startScan, and
 * the scan reports back through the ScanCallback methods. onScanStarted finds and animates the
 * progress bar. onScanComplete stores the five result maps on MyApplication, hides the bar, opens
 * AllAppActivity with the package name forwarded, and closes this screen.
 */
package com.gardelia.permissionviewer.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.gardelia.permissionviewer.R;
import com.gardelia.permissionviewer.application.MyApplication;
import com.gardelia.permissionviewer.ui.CustomProgressBar;
import com.gardelia.permissionviewer.util.ScanCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseLaunchActivity extends FragmentActivity implements ScanCallback {

	protected Fragment taskFragment;

	protected CustomProgressBar progressBar;

	protected String packageName;

	private void startProgressAnimation() {
		// Passes -5 and 100 as the animation's range, running 3000 ms with an overshoot
		// interpolator of tension 0.5 that goes a little past the end value before settling.
		MyProgressAnimation progressAnimation = new MyProgressAnimation(this, -5.0f, 100.0f);
		progressAnimation.setInterpolator(new OvershootInterpolator(0.5f));
		progressAnimation.setDuration(3000);
		progressBar.startAnimation(progressAnimation);
	}

	@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
	@Override
	public void onScanComplete(Map groupMap, WeakHashMap iconMap, HashMap countMap, HashMap nameMap, HashMap versionMap) {
		MyApplication myApp = (MyApplication) getApplicationContext();
		// The maps must be stored before AllAppActivity starts, because that activity reads the
		// group map from the application and closes when it is null.
		myApp.setAppsByGroup(groupMap);
		myApp.setIcons(iconMap);
		myApp.setPermissionCounts(countMap);
		myApp.setPackageNames(nameMap);
		myApp.setVersionNames(versionMap);
		progressBar.clearAnimation();
		progressBar.setVisibility(View.GONE);
		Intent intent = new Intent(BaseLaunchActivity.this, AllAppActivity.class);
		if (packageName != null) {
			intent.putExtra("packageName", packageName);
		}
		startActivity(intent);
		// Finishing removes the scanning screen, so going back from the list does not land on it.
		finish();

	}

	abstract void startScan();

	@Override
	public void onScanStarted() {
		progressBar = (CustomProgressBar) findViewById(R.id.pb);
		startProgressAnimation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanning_layout);
		if (getIntent() != null) {
			Intent intent = getIntent();
			packageName = intent.getStringExtra("packageName");
		}
	}

	@Override
	protected void onPause() {
		// progressBar is assigned in onScanStarted, which must have run before the first pause.
		progressBar.clearAnimation();
		progressBar.setVisibility(View.GONE);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume; each subclass reuses an already attached scan fragment rather
		// than start a second one.
		startScan();

	}

}
