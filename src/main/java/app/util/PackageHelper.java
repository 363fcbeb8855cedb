package app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.permission.PermissionGroups;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads what an installed package requests: its permission names, and the labels of the
 * permission groups they belong to.
 */
public class PackageHelper {

    /**
     * The permissions that the package requests; empty for a package that is not installed.
     */
    public static Set<String> getRequestedPermissions(PackageManager packageManager, String packageName) {
        Set<String> permissions = new HashSet<>();
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                permissions.addAll(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // an app that is gone requests nothing
        }
        return permissions;
    }

    /**
     * The distinct group labels of the package's requested permissions, resolved as the detail
     * scan resolves them: the undefined group falls back to PermissionGroups, and a permission or
     * group that this device does not define is skipped.
     */
    public static List<String> getPermissionGroups(String packageName, PackageManager packageManager) throws PackageManager.NameNotFoundException {
        packageManager.getPackageInfo(packageName, 0);
        List<String> labels = new ArrayList<>();
        for (String permission : getRequestedPermissions(packageManager, packageName)) {
            try {
                String group = packageManager.getPermissionInfo(permission, 0).group;
                if ("android.permission-group.UNDEFINED".equals(group)) {
                    group = PermissionGroups.getGroup(permission);
                }
                if (group == null) continue;
                String label = packageManager.getPermissionGroupInfo(group, 0).loadLabel(packageManager).toString();
                if (!labels.contains(label)) labels.add(label);
            } catch (PackageManager.NameNotFoundException e) {
                // not defined on this device: no tab for it
            }
        }
        return labels;
    }
}
