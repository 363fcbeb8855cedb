/*
 * Finishes the given activity when a removal broadcast names the package the application currently
 * holds as selected; removals of any other package leave the screen open.
 */
package com.gardelia.permissionviewer.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardelia.permissionviewer.application.MyApplication;

/**
 * Closes the screen when the package that it shows is removed.
 */
public class PackageRemovedReceiver extends BroadcastReceiver {

	private final Activity activity;

	public PackageRemovedReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// For a package: URI the scheme-specific part is the bare package name, so
		// package:com.example.camera yields com.example.camera.
		String removed = intent.getData().getSchemeSpecificPart();
		if (removed.equals(((MyApplication) activity.getApplicationContext()).getSelectedPackageName())) {
			activity.finish();
		}
	}

}
