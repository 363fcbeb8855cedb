package com.gardelia.permissionviewer.util;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What a scan fragment tells the screen that started it: that the scan began, and its results.
 */
@SuppressWarnings("rawtypes")
public interface ScanCallback {

	void onScanStarted();

	void onScanComplete(Map groupMap, WeakHashMap iconMap, HashMap countMap, HashMap nameMap, HashMap versionMap);

}
