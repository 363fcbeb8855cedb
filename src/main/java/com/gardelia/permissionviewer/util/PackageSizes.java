package com.gardelia.permissionviewer.util;

import android.content.pm.PackageManager;

import java.io.File;

public class PackageSizes {

	/**
	 * The installed APK's size in whole KB, as "N KB", or "Unknown" for a package that is gone.
	 */
	public static String formatSize(PackageManager packageManager, String packageName) {
		try {
			return new File(packageManager.getApplicationInfo(packageName, 0).publicSourceDir).length() / 1024 + " KB";
		} catch (PackageManager.NameNotFoundException e) {
			return "Unknown";
		}
	}

}
