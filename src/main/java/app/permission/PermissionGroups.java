/*
 * Maps each permission name to the name of its permission group, using a table filled once in the
 * static initializer when the class is first used. The table has 29 distinct permissions spread
 * over 11 groups. getGroup looks up one permission, and getAllPermissions exposes the key set of
 * the same public map.
 */
package app.permission;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PermissionGroups {
    /**
     * A HashMap, so getAllPermissions iterates in hash order, not in the order of the puts below.
     */
    public static Map<String, String> permissionGroups = new HashMap<>();
    static {
        // Each put maps one permission to one group, and many permissions share a group. For
        // example, all five SMS-related permissions map to "android.permission-group.SMS".
        permissionGroups.put("android.permission.READ_CONTACTS", "android.permission-group.CONTACTS");
        permissionGroups.put("android.permission.WRITE_CONTACTS", "android.permission-group.CONTACTS");
        permissionGroups.put("android.permission.READ_CALENDAR", "android.permission-group.CALENDAR");
        permissionGroups.put("android.permission.WRITE_CALENDAR", "android.permission-group.CALENDAR");
        permissionGroups.put("android.permission.SEND_SMS", "android.permission-group.SMS");
        permissionGroups.put("android.permission.RECEIVE_SMS", "android.permission-group.SMS");
        permissionGroups.put("android.permission.READ_SMS", "android.permission-group.SMS");
        permissionGroups.put("android.permission.RECEIVE_WAP_PUSH", "android.permission-group.SMS");
        permissionGroups.put("android.permission.RECEIVE_MMS", "android.permission-group.SMS");
        permissionGroups.put("android.permission.READ_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
        permissionGroups.put("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
        permissionGroups.put("android.permission.ACCESS_MEDIA_LOCATION", "android.permission-group.STORAGE");
        permissionGroups.put("android.permission.ACCESS_FINE_LOCATION", "android.permission-group.LOCATION");
        permissionGroups.put("android.permission.ACCESS_COARSE_LOCATION", "android.permission-group.LOCATION");
        permissionGroups.put("android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission-group.LOCATION");
        permissionGroups.put("android.permission.READ_CALL_LOG", "android.permission-group.CALL_LOG");
        permissionGroups.put("android.permission.WRITE_CALL_LOG", "android.permission-group.CALL_LOG");
        permissionGroups.put("android.permission.PROCESS_OUTGOING_CALLS", "android.permission-group.CALL_LOG");
        permissionGroups.put("android.permission.READ_PHONE_NUMBERS", "android.permission-group.PHONE");
        permissionGroups.put("android.permission.CALL_PHONE", "android.permission-group.PHONE");
        permissionGroups.put("android.permission.ADD_VOICEMAIL", "android.permission-group.PHONE");
        permissionGroups.put("android.permission.USE_SIP", "android.permission-group.PHONE");
        permissionGroups.put("android.permission.ANSWER_PHONE_CALLS", "android.permission-group.PHONE");
        permissionGroups.put("android.permission.ACCEPT_HANDOVER", "android.permission-group.PHONE");
        permissionGroups.put("android.permission.RECORD_AUDIO", "android.permission-group.MICROPHONE");
        permissionGroups.put("android.permission.ACTIVITY_RECOGNITION", "android.permission-group.ACTIVITY_RECOGNITION");
        permissionGroups.put("android.permission.ACCESS_UCE_OPTIONS_SERVICE", "android.permission-group.ACTIVITY_RECOGNITION");
        permissionGroups.put("android.permission.CAMERA", "android.permission-group.CAMERA");
        permissionGroups.put("android.permission.BODY_SENSORS", "android.permission-group.SENSORS");

    }

    /**
     * For example, "android.permission.CAMERA" gives "android.permission-group.CAMERA". A
     * permission that is not in the table, or a null argument, gives null, so callers must handle
     * null.
     */
    public static String getGroup(String permission) {
        return permissionGroups.get(permission);
    }

    public static Set<String> getAllPermissions() {
        // Returns the map's live key set view, not a copy. Removing an element from it also
        // removes that permission from the table.
        return permissionGroups.keySet();
    }
}
