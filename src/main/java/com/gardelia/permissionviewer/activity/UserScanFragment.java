package com.gardelia.permissionviewer.activity;

import android.content.pm.PackageManager;

/**
 * The scan fragment for the installed user apps.
 */
public class UserScanFragment extends SystemScanFragment {

	public UserScanFragment(PackageManager packageManager) {
		super(packageManager);
		appType = 0;
	}

}
