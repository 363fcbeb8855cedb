/*
 * Background worker that takes one package name per intent. It groups the package's requested
 * permissions by group label and stores that map, a formatted install date and the package name on
 * MyApplication. IntentService runs onHandleIntent on one worker thread, one intent at a time, so
 * the fields set there are shared only among the helper calls of that intent. When the package
 * exists, code 1 with an empty bundle goes to the ResultReceiver from the myreceiver extra. An
 * unknown package is only logged, and nothing is sent.
 */
package com.gardelia.permissionviewer.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import app.model.AppInfo;
import app.permission.PermissionGroups;

import com.gardelia.permissionviewer.R;
import com.gardelia.permissionviewer.application.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressLint("SimpleDateFormat")
public class MyScanService extends IntentService {

	private String packageName;
	/**
	 * Maps a group label to a list of AppInfo entries; being a TreeMap, it keeps the groups sorted
	 * by label.
	 */
	private Map permissionGroups = new TreeMap();
	private ResultReceiver resultReceiver;
	private PackageInfo packageInfo;
	private PackageManager packageManager;

	public MyScanService() {
		super("ScanService");

	}

	@SuppressWarnings("unchecked")
	private List getRequestedPermissions(PackageInfo packageInfo) {
		List requestedPermissions = new LinkedList();
		if (packageInfo.requestedPermissions != null) {
			// Arrays.asList gives a fixed-size list backed by the array, which is fine because the
			// list is only iterated.
			requestedPermissions = Arrays.asList(packageInfo.requestedPermissions);

		}
		return requestedPermissions;
	}

	private void saveInstallDate() {
		try {
			PackageManager pkManager = getApplicationContext().getPackageManager();
			ApplicationInfo appInfo;
			appInfo = pkManager.getApplicationInfo(packageName, 0);
			String sourcePath = appInfo.sourceDir;
			File file = new File(sourcePath);
			// The APK file's last-modified time, in milliseconds since the epoch, serves as the
			// install or update date.
			long installDate = file.lastModified();
			Date date = new Date(installDate);
			// Gives the day name, day of month, short month and four-digit year, in the default
			// locale.
			SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
			String formattedDate = sdf.format(date);
			((MyApplication)getApplicationContext()).setLastUpdated(formattedDate);
		} catch (NameNotFoundException e) {
			// When the package cannot be found, no date is stored and the application keeps its
			// previous value.
			e.printStackTrace();
		}
	}
	
	private void savePackageName(String packageName){
		((MyApplication)getApplicationContext()).setSelectedPackageName(packageName);
	}

	@SuppressWarnings("unchecked")
	private void loadPermissions() {
		List requestedPermissions = getRequestedPermissions(packageInfo);
		// A fresh map for each scan, so groups from an earlier package do not carry over.
		permissionGroups = new TreeMap();
		PackageManager packageManager = getApplicationContext().getPackageManager();
		for (Iterator requestedPermissionsIterator = requestedPermissions.iterator(); requestedPermissionsIterator.hasNext();) {
			String requestedPermission = (String) requestedPermissionsIterator.next();

			try {
				PermissionInfo pi = packageManager.getPermissionInfo(requestedPermission, PackageManager.GET_META_DATA);
				CharSequence pLabel = pi.loadLabel(packageManager);
				// A permission of the undefined group takes its group from PermissionGroups. A
				// permission or group that cannot be resolved throws NameNotFoundException, and
				// that permission is skipped.
				String group = "android.permission-group.UNDEFINED".equals(pi.group) && PermissionGroups.getGroup(requestedPermission) != null
						? PermissionGroups.getGroup(requestedPermission) : pi.group;
				PermissionGroupInfo groupInfo = packageManager.getPermissionGroupInfo(group, PackageManager.GET_META_DATA);

				String pGroup = groupInfo.loadLabel(packageManager).toString();
				if (pi != null) {
					// A permission without a description gets the no_des string instead, so
					// pDescription is never null past this point.
					String pDescription = pi.loadDescription(packageManager) != null ? pi.loadDescription(packageManager).toString() : getResources().getString(R.string.no_des);

					if (pDescription != null && pLabel != null) {
						AppInfo permissionEntry = new AppInfo();
						permissionEntry.description = pDescription;
						permissionEntry.name = pi.name;
						permissionEntry.label = pLabel.toString();
						// Entries with the same group label share one list, in the order they were
						// requested; a label not yet in the map gets a new list.
						List permissionList = (List) permissionGroups.get(pGroup);
						if (permissionList != null) {
							permissionList.add(permissionEntry);
						} else {
							permissionList = new LinkedList();
							permissionList.add(permissionEntry);
							permissionGroups.put(pGroup, permissionList);
						}
					}
				}
			} catch (NameNotFoundException e) {
				// permissions that cannot be resolved are skipped
			}
		}
		((MyApplication) getApplicationContext()).setPermissions(permissionGroups);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Cached once per service instance and used by onHandleIntent for the package lookup.
		packageManager = super.getPackageManager();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		packageName = intent.getStringExtra("packageName");
		resultReceiver = intent.getParcelableExtra("myreceiver");
		if (packageName != null) {
			try {
				// GET_PERMISSIONS fills requestedPermissions, which loadPermissions reads through
				// the packageInfo field.
				packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS | PackageManager.GET_CONFIGURATIONS);
				// Permissions, date and package name are all stored before the receiver is told,
				// so the listener can read them as soon as code 1 arrives.
				loadPermissions();
				saveInstallDate();
				savePackageName(packageName);
				// The caller must supply the myreceiver extra; code 1 is sent only after a
				// successful scan.
				resultReceiver.send(1, Bundle.EMPTY);
			} catch (NameNotFoundException e) {
				Log.d("ScanService", "No such package: " + packageName);
			}

		}

	}

}
