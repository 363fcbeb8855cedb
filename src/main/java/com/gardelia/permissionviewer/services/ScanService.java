/*
 * Gathers app and permission data from the package manager on a background worker thread, stores
 * it in the application object, then signals the caller through a result receiver. startScan saves
 * the package manager in a static field and queues an intent carrying the app type; an intent
 * without a package name runs the list scan, which builds per-label maps for the matching
 * launchable apps, groups labels by permission group and hands everything to the application. An
 * intent that carries a package name instead collects that package's requested permissions by
 * group and its last-updated date. Both branches and the helper methods read the static package
 * manager, so startScan must have run in this process first.
 */
package com.gardelia.permissionviewer.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import app.model.AppInfo;
import app.permission.PermissionGroups;
import app.receiver.ScanResultReceiver;
import app.util.PackageHelper;

import com.gardelia.permissionviewer.R;
import com.gardelia.permissionviewer.application.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;

public class ScanService extends IntentService {

    /**
     * Static and set only by startScan; the grouping step, the single-package branch and the
     * helper methods all read it.
     */
    public static PackageManager packageManager;
    public ResultReceiver resultReceiver;
    public WeakHashMap<String, Drawable> appIcons = new WeakHashMap<>();

    /**
     * All four maps are keyed by app label, so when two apps share a label the later one
     * overwrites the earlier.
     */
    public HashMap<String, String> packageNames = new HashMap<>() ;
    public HashMap<String, String> versionNames = new HashMap<>();
    public HashMap<String, Integer> permissionCounts = new HashMap<>();
    public HashMap<String,Set<String>> permissionsByLabel = new HashMap<>();



    public ScanService() {
        super("ScanService");
    }

    /**
     * Saving the package manager here is what lets onHandleIntent's later lookups work, since they
     * read the static field.
     */
    public static void startScan(Context context, int app_type, ScanResultReceiver scanResultReceiver) {
        packageManager = context.getPackageManager();

        Intent intent = new Intent(context, ScanService.class);
        intent.putExtra("APP_TYPE", app_type);
        intent.putExtra("scanreceiver", scanResultReceiver);
        context.startService(intent);

    }

    @Override
    public void onHandleIntent(Intent intent) {

        String packageName = intent.getStringExtra("packageName");
        resultReceiver = intent.getParcelableExtra("scanreceiver");
        if (packageName == null) {
            Log.e("ScanService", "ScanService called");
            //scanning installed apps of the requested type
            int appType = intent.getIntExtra("APP_TYPE", 1);
            // Each list scan fills new maps, so a queued scan neither keeps the last scan's apps
            // nor changes the maps that the application holds from it.
            appIcons = new WeakHashMap<>();
            packageNames = new HashMap<>();
            versionNames = new HashMap<>();
            permissionCounts = new HashMap<>();
            permissionsByLabel = new HashMap<>();

            PackageManager manager = getPackageManager();
            List<ApplicationInfo> apps = manager.getInstalledApplications(PackageManager.GET_META_DATA);
            //filter apps by their system flag
            for (ApplicationInfo info : apps) {
                // The masked value is either 0 or FLAG_SYSTEM, so an appType of 0 keeps non-system
                // apps and 1 keeps system apps; the default of 1 when the extra is absent picks
                // system apps.
                if((info.flags & ApplicationInfo.FLAG_SYSTEM) == appType)
                {
                    try {
                        String pName = info.packageName;
                        // Packages with no launch intent are skipped entirely, so they appear in
                        // none of the maps.
                        if (manager.getLaunchIntentForPackage(pName) != null) {
                            String appName = manager.getApplicationLabel(manager.getApplicationInfo(pName, appType)).toString();
                            appIcons.put(appName, manager.getApplicationIcon(pName));
                            packageNames.put(appName, pName);
                            versionNames.put(appName, manager.getPackageInfo(pName, PackageManager.GET_META_DATA).versionName);
                            Set<String> permissions = PackageHelper.getRequestedPermissions(getPackageManager(), pName);
                            // A fresh copy of the known permission list is intersected with the
                            // requested set, so the count covers only requested permissions that
                            // PermissionGroups knows, while permissionsByLabel keeps the full
                            // requested set; for example, 12 requested of which 7 are known gives
                            // a count of 7.
                            Set<String> defined = new HashSet<>(PermissionGroups.getAllPermissions());
                            defined.retainAll(permissions);
                            permissionsByLabel.put(appName,permissions);
                            permissionCounts.put(appName,defined.size());
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        // A lookup failure is only logged; entries already put for that app before
                        // the failing call stay in the maps.
                        e.printStackTrace();
                    }
                }
            }

            //saving data to application instance for future use
            final  MyApplication application = (MyApplication) getApplicationContext();
            final String ALL_APPS =getString(R.string.all);
            //grouping app labels by the permission groups they use
            Map<String,TreeSet<String>> allGroups = new TreeMap<>();
            for (Map.Entry<String, String> entry : packageNames.entrySet()) {
                String appName = entry.getKey();
                List<String> groups;
                try {
                    groups = PackageHelper.getPermissionGroups(packageNames.get(appName), packageManager);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // An app whose groups can't be read is left out of every group but still
                    // listed under the all-apps entry below.
                    continue;
                }
                for (String group : groups) {
                    if (allGroups.get(group) != null) {
                        allGroups.get(group).add(appName);
                    } else {
                        TreeSet<String> appsInGroup = new TreeSet<>();
                        appsInGroup.add(appName);
                        allGroups.put(group, appsInGroup);
                    }
                }
            }
            // LinkedHashMap keeps insertion order, so the all-apps entry, holding every scanned
            // label, comes first and the groups follow in sorted order; with groups B and A the
            // order is all, A, B.
            HashMap<String,TreeSet<String>> perGroup = new LinkedHashMap<>();
            perGroup.put(ALL_APPS,new TreeSet<String>(packageNames.keySet()));
            perGroup.putAll(allGroups);
            application.setAppsByGroup(perGroup);
            application.setIcons(appIcons);
            application.setPackageNames(packageNames);
            application.setVersionNames(versionNames);
            application.setPermissionCounts(permissionCounts);
            application.setPermissionsByLabel(permissionsByLabel);

            Log.d("ScanService", "populated");
            // 1: app list scan finished
            resultReceiver.send(1, Bundle.EMPTY);
            Log.d("ScanService", "receiver sent");
        } else {
            try {
                //scan packages
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS| PackageManager.GET_CONFIGURATIONS );
                //record only requested permissions
                recordRequestedPermissions(packageInfo);

                recordLastUpdated(packageName);
                ((MyApplication) getApplicationContext()).setSelectedPackageName(packageName);
                // 2: permission scan of a single package finished
                resultReceiver.send(2,Bundle.EMPTY);
            } catch (PackageManager.NameNotFoundException e) {
                // Reached only when getPackageInfo fails; the receiver then gets no reply, and the
                // stored permissions and selection stay as they were.
                e.printStackTrace();
            }
        }

    }


    public final void recordRequestedPermissions(PackageInfo packageInfo) {


        // A package requesting nothing keeps this empty list, so the application receives an empty
        // map.
        List<String> permissionsList = new LinkedList<>();
        if (packageInfo.requestedPermissions != null) {
            permissionsList = Arrays.asList(packageInfo.requestedPermissions);
        }
        String permissionGroupLabel;
        //getting data to display
        Map<String, List<AppInfo>> permissionMap = new TreeMap<>();
        // Permissions are grouped by group label; one the system doesn't know, or one with no
        // resolvable group, is skipped.
        for (String permission : permissionsList) {
            PermissionInfo info;
            try {
                info = packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
                CharSequence infoLabel = info.loadLabel(packageManager);
                permissionGroupLabel = getPermissionGroupLabel(info, permission);
                if (permissionGroupLabel == null) continue;
                //handling permission description
                String description;

                // A permission with no description gets the no_des string resource instead.
                if (info.loadDescription(packageManager) != null) description = info.loadDescription(packageManager).toString();
                else description = getResources().getString(R.string.no_des);

                AppInfo appInfo = new AppInfo();
                appInfo.description = description;
                appInfo.name = info.name;
                appInfo.label = infoLabel.toString();
                //adding the permission to its permission group
                if (permissionMap.get(permissionGroupLabel) != null) {
                    permissionMap.get(permissionGroupLabel).add(appInfo);
                } else {
                    List<AppInfo> newGroup = new LinkedList<>();
                    newGroup.add(appInfo);
                    permissionMap.put(permissionGroupLabel, newGroup);
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        ((MyApplication) getApplicationContext()).setPermissions(permissionMap);
    }

    /**
     * Uses the modification time of the package's APK file as the last-updated time, formatted in
     * the device locale as weekday, day, short month and year; if the package can't be found, the
     * previous value stays.
     */
    public final void recordLastUpdated(String packageName) {

        ApplicationInfo appInfo;
        try {
            appInfo = packageManager.getApplicationInfo(packageName, 0);
            String sourceDir = appInfo.sourceDir;
            long lastModified = new File(sourceDir).lastModified();
            Date date = new Date(lastModified);
            String pattern = "EEE, d MMM yyyy";
            String sdf = new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
            ((MyApplication) getApplicationContext()).setLastUpdated(sdf);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the display label of the permission's group: null when the permission names no
     * group; for the UNDEFINED placeholder group, the label of the group PermissionGroups maps the
     * permission to, or null if it has none; otherwise the label of the declared group. A group
     * name the system doesn't know throws NameNotFoundException, which the caller catches to skip
     * that permission.
     */
    public final String getPermissionGroupLabel(PermissionInfo info, String permission) throws PackageManager.NameNotFoundException {
        String group;
        if (info.group != null) {
            if (info.group.equals("android.permission-group.UNDEFINED")) {
                if (PermissionGroups.getGroup(permission)!=null) {
                    group = PermissionGroups.getGroup(permission);
                    return packageManager.getPermissionGroupInfo(group, PackageManager.GET_META_DATA).loadLabel(packageManager).toString();
                }
                return null;
            } else
                return packageManager.getPermissionGroupInfo(info.group, PackageManager.GET_META_DATA).loadLabel(packageManager).toString();
        }
        return null;
    }

}
