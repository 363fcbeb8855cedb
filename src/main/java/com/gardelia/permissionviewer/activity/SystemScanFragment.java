package com.gardelia.permissionviewer.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;

import app.receiver.ScanResultReceiver;

import com.gardelia.permissionviewer.application.MyApplication;
import com.gardelia.permissionviewer.services.ScanService;
import com.gardelia.permissionviewer.util.ScanCallback;

/**
 * Headless fragment that runs the scan of the installed system apps for its activity, a
 * ScanCallback, and hands it the maps that ScanService stored on the application.
 */
public class SystemScanFragment extends Fragment implements ScanResultReceiver.ResultListener {

	/** ScanService's APP_TYPE: 1 for system apps, 0 for user apps. */
	protected int appType = 1;

	public SystemScanFragment(PackageManager packageManager) {
		// ScanService takes the package manager from the activity that starts it.
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ScanCallback) getActivity()).onScanStarted();
		ScanResultReceiver receiver = new ScanResultReceiver(new Handler());
		receiver.listener = this;
		ScanService.startScan(getActivity(), appType, receiver);
	}

	@Override
	public void onResult(int resultCode, Bundle resultData) {
		// A result that arrives after the screen has gone has no one to tell.
		if (resultCode == 1 && isAdded()) {
			MyApplication app = (MyApplication) getActivity().getApplicationContext();
			((ScanCallback) getActivity()).onScanComplete(app.getAppsByGroup(), app.getIcons(), app.permissionCounts, app.packageNames, app.versionNames);
		}
	}

}
