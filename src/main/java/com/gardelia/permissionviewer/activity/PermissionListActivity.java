/*
 * Details screen for one selected app. onCreate fills the header (last-update date, label, icon
 * and size) from values held on MyApplication, shows an expandable permission list through
 * PermissionGroupListAdapter, and loads a banner ad. A PackageRemovedReceiver listens for
 * package-removal broadcasts from onCreate until onDestroy. The ad view follows the pause, resume
 * and destroy callbacks, and slide animations run leftward on entry and rightward on back.
 */
package com.gardelia.permissionviewer.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gardelia.permissionviewer.R;
import com.gardelia.permissionviewer.application.MyApplication;
import com.gardelia.permissionviewer.util.PackageSizes;

public class PermissionListActivity extends FragmentActivity {

	String groupName;
	private ExpandableListAdapter listAdapter;
	private BroadcastReceiver packageRemovedReceiver;
	private AdView adView;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		groupName = intent.getStringExtra("groupName");
		// Called right after launch, so the slide-left animations replace the default transition
		// into this screen.
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
		setContentView(R.layout.permissions);
		packageRemovedReceiver = new PackageRemovedReceiver(this);
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, and the filter only matches them once this data
		// scheme is added.
		filter.addDataScheme("package");
		registerReceiver(packageRemovedReceiver, filter);
		ExpandableListView exList = (ExpandableListView) findViewById(R.id.expandedList);
		MyApplication app = (MyApplication) getApplicationContext();
		String installedDate = app.getLastUpdated();
		Drawable appIcon = app.getAppIcon();
		String appName = app.getAppLabel();
		TextView installedData = (TextView) findViewById(R.id.installedDate);
		TextView appNameText = (TextView) findViewById(R.id.appName);
		ImageView icon = (ImageView) findViewById(R.id.appIcon);
		TextView size = (TextView) findViewById(R.id.size);
		installedData.setText(installedDate);
		appNameText.setText(appName);
		icon.setImageDrawable(appIcon);
		// The size text comes from PackageSizes, using the package name the scan service stored on
		// the application.
		size.setText(PackageSizes.formatSize(getPackageManager(), app.getSelectedPackageName()));
		ImageView exc = (ImageView) findViewById(R.id.exc_info);
		// The info icon gets a listener holding both this activity and the application object.
		exc.setOnClickListener(new InfoClickListener(this, app));
		listAdapter = new PermissionGroupListAdapter(this);
		exList.setAdapter(listAdapter);

	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		// Pairs with registerReceiver in onCreate; leaving it registered would leak the receiver
		// past the activity.
		unregisterReceiver(packageRemovedReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

}
