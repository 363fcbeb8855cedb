/*
 * Holds the results of the last scan for the whole process: per-app maps keyed by app label
 * (package name, version, icon, requested permissions, counted permissions), apps grouped by
 * permission group, and the permission list, last-updated text and identity of one selected
 * package. ScanService fills it by handing over its freshly built maps through the setters, which
 * store the references rather than copying them. Getters return the same live maps, so callers see
 * later in-place changes, and clearData empties them in place and resets the single-package fields
 * to null.
 */
package com.gardelia.permissionviewer.application;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.model.AppInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;

public class MyApplication extends Application {

    public String appLabel;
    public String lastUpdated;
    public String selectedPackageName;
    public Drawable appIcon;
    /**
     * Keyed by app label; as a WeakHashMap, an entry can vanish once nothing else strongly holds
     * its key string, so a lookup may return null even after a scan.
     */
    public WeakHashMap<String, Drawable> icons;

    public HashMap<String, String> packageNames;
    public HashMap<String, String> versionNames;
    public HashMap<String, Integer> permissionCounts;
    /**
     * Maps a permission group label to the permissions in it for the selected package; the default
     * TreeMap keeps group labels sorted.
     */
    public Map<String, List<AppInfo> >permissions;
    public Map<String, TreeSet<String>> appsByGroup;
    public HashMap<String,Set<String>> permissionsByLabel;

    public MyApplication() {
        packageNames = new HashMap<>();
        versionNames = new HashMap<>();
        permissions = new TreeMap<>();
        appsByGroup = new HashMap<>();
        icons = new WeakHashMap<>();
        permissionCounts = new HashMap<>();
        permissionsByLabel = new HashMap<>();
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setPermissions(Map<String, List<AppInfo>> permissions) {
        this.permissions = permissions;
    }

    public WeakHashMap<String, Drawable> getIcons() {
        return icons;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appName) {
        this.appLabel = appName;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public Set<String> getPermissionGroupNames(){
        // Returns the key set view, which follows later changes to the permissions map rather than
        // being a snapshot.
        return permissions.keySet();
    }

    public String getSelectedPackageName() {
        return selectedPackageName;
    }

    public Map<String, TreeSet<String>> getAppsByGroup() {
        return appsByGroup;
    }

    public Map<String, List<AppInfo>> getPermissions() {
        return permissions;
    }

    public void setAppsByGroup(Map<String, TreeSet<String>> appsByGroup) {
        this.appsByGroup = appsByGroup;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getPackageForLabel(String appLabel) {
        return packageNames.get(appLabel);
    }

    public void setPackageNames(HashMap<String, String> packageNames) {
        this.packageNames = packageNames;
    }

    public int getPackageCount(){
        // Counts distinct labels, so two apps with the same label count once.
        return packageNames.keySet().size();
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setSelectedPackageName(String selectedPackageName) {
        this.selectedPackageName = selectedPackageName;
    }

    public void setVersionNames(HashMap<String, String> versionNames) {
        this.versionNames = versionNames;
    }

    public void setPermissionsByLabel(HashMap<String, Set<String>> permissionsByLabel) {
        this.permissionsByLabel = permissionsByLabel;
    }

    public String getVersionName(String packageName){
        return versionNames.get(packageName);
    }

    public void setIcons(WeakHashMap<String, Drawable> icons) {
        this.icons = icons;
    }

    public void setPermissionCounts(HashMap<String, Integer> permissionCounts) {
        this.permissionCounts = permissionCounts;
    }

    public Set<String> getPermissionsByLabel(String appLabel) {
        return permissionsByLabel.get(appLabel);
    }

    public int getPermissionCount(String appLabel){
        Integer count = permissionCounts.get(appLabel);
        // A label with no entry yields 0 instead of failing on unboxing null.
        return count != null ? count: 0;
    }

    public void clearData(){
        // Maps are emptied in place rather than replaced, so any other holder of these same map
        // objects also sees them empty.
        permissions.clear();
        appIcon =null;
        lastUpdated = null;
        appLabel = null;
        selectedPackageName = null;
        appsByGroup.clear();
        icons.clear();
        packageNames.clear();
        versionNames.clear();
        permissionCounts.clear();
        permissionsByLabel.clear();
        Log.e("data cleaned","data cleaned");
    }
}
