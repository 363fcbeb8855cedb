/*
 * Opens the system app-details settings page for whichever package the application object holds as
 * selected at click time, so one listener follows later selection changes without being rebuilt.
 */
package com.gardelia.permissionviewer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gardelia.permissionviewer.application.MyApplication;

/**
 * Opens the system app-details settings of the package that the screen shows.
 */
public class InfoClickListener implements View.OnClickListener {

	private final Activity activity;
	private final MyApplication app;

	public InfoClickListener(Activity activity, MyApplication app) {
		this.activity = activity;
		this.app = app;
	}

	@Override
	public void onClick(View view) {
		// The package: scheme is what the details-settings action reads to pick the app, e.g.
		// package:com.example.contacts.
		activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
				Uri.parse("package:" + app.getSelectedPackageName())));
	}

}
