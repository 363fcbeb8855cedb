/*
 * Scanning screen for system apps: startScan adds a SystemScanFragment under the tag task_fragment
 * unless one is already attached.
 */
package com.gardelia.permissionviewer.activity;

import androidx.fragment.app.FragmentManager;

public class SystemAppActivity extends BaseLaunchActivity {

	@Override
	void startScan() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// reuse the running scan fragment if it is already attached
		taskFragment = fragmentManager.findFragmentByTag("task_fragment");
		if (taskFragment == null) {
			taskFragment = new SystemScanFragment(getPackageManager());
			fragmentManager.beginTransaction().add(taskFragment, "task_fragment").commit();
		}
	}

}
