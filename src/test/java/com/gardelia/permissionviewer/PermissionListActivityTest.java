/*
 * Drives the permission screen under Robolectric, starting from the user-apps list. Each test
 * opens the list in openUserApps and reaches an app's permission screen through FakeApps. It then
 * checks the header, the grouped rows, the expand and back buttons, the draggable settings button
 * and the banner log. The settings round trip is replayed by hand: backFromSettings feeds a
 * settings result into the screen, and assertRefreshes passes the screen's result back to the list
 * and runs the scan it starts. The last test starts the scan service directly and reads what it
 * stored in the application object.
 */
package com.gardelia.permissionviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.receiver.ScanResultReceiver;

import com.gardelia.permissionviewer.application.MyApplication;
import com.gardelia.permissionviewer.receiver.MyResultReceiver;
import com.gardelia.permissionviewer.services.MyScanService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionListActivityTest {
    /**
     * The list screen opened before each test; a test that adds an app reopens it so the new app
     * is in it.
     */
    private MainActivity main;

    @Before
    public void openUserApps() throws Exception {
        // The fake apps are installed first so the list opened next is built over them.
        FakeApps.install();
        main = FakeApps.openList(R.id.userApp).get();
    }

    /** The contacts book app, tapped on the Location tab. */
    private PermissionListActivity openContacts() throws Exception {
        // get() unwraps the controller that openPermissions returns; the banner test keeps the
        // controller instead so it can drive the screen's lifecycle.
        return FakeApps.openPermissions(main, 3, "contacts book").get();
    }

    private static String text(View view, int id) {
        // A missing id or a view that is not a TextView throws, which fails the test.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        // The event has down time 0, the current uptime as event time and meta state 0. Afterwards
        // the main looper runs up to 100 ms of posted work, so anything the view posted for the
        // gesture runs before the test goes on.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void showsTheAppAndItsPermissionsByGroup() throws Exception {
        PermissionListActivity screen = openContacts();
        assertEquals("contacts book", screen.getSupportActionBar().getTitle());
        assertEquals(Color.RED, ((ColorDrawable) ((ImageView) screen.findViewById(R.id.appIcon)).getDrawable()).getColor());
        assertEquals("Fri, 15 Mar 2024", text(screen.getWindow().getDecorView(), R.id.installedDate));
        assertEquals("10 KB", text(screen.getWindow().getDecorView(), R.id.size));

        screen.findViewById(R.id.expandView).performClick();
        // Idling lets the list lay out its expanded rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = screen.expandableList;
        // READ_CONTACTS falls back from the undefined group; NOT_DEFINED is skipped
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Group rows are TextViews and give their main label. Child rows are read as
            // sublabel|permission|description, so one string checks all three fields.
            rows.add(row instanceof TextView ? text(row, R.id.mainLabel)
                    : text(row, R.id.subLabel) + "|" + text(row, R.id.permission) + "|" + text(row, R.id.desc));
        }
        assertEquals(Arrays.asList("Contacts",
                "read your contacts|android.permission.READ_CONTACTS|Reads your contacts.",
                "find accounts|android.permission.GET_ACCOUNTS|Lists accounts.",
                "Location",
                "precise location|android.permission.ACCESS_FINE_LOCATION|No description"), rows);
        // Row 1 (READ_CONTACTS) shows its permission name in the permiss colour, and row 2
        // (GET_ACCOUNTS) does not.
        int permiss = screen.getResources().getColor(R.color.permiss);
        assertEquals(permiss, ((TextView) list.getChildAt(1).findViewById(R.id.permission)).getCurrentTextColor());
        assertFalse(permiss == ((TextView) list.getChildAt(2).findViewById(R.id.permission)).getCurrentTextColor());
        // the tab's group is highlighted
        assertNull(list.getChildAt(0).getBackground());
        // Row 3 is the Location group, the tab opened in openContacts.
        assertEquals(screen.getResources().getColor(R.color.group_layout_blue),
                ((ColorDrawable) list.getChildAt(3).getBackground()).getColor());
    }

    @Test
    public void goneAppShowsUnknownSizeAndNoGroupsShowTheEmptyView() throws Exception {
        // The app's only permission, INTERNET, gives the screen no group to list, as the empty
        // view check below expects.
        FakeApps.app("com.example.net", "Net Only", false, true, "android.permission.INTERNET");
        // Reopened so that the list includes the new app.
        main = FakeApps.openList(R.id.userApp).get();
        FakeApps.tapApp(FakeApps.page(main, 0), "Net Only");
        // Deleting the package after the tap but before the screen is built makes the screen's
        // size lookup find nothing, which it shows as Unknown.
        FakeApps.packages().deletePackage("com.example.net");
        // Robolectric only records the start, so the screen is built by hand from the intent the
        // list started for result.
        PermissionListActivity screen = Robolectric.buildActivity(PermissionListActivity.class,
                shadowOf(main).peekNextStartedActivityForResult().intent).setup().get();
        assertEquals("Unknown", text(screen.getWindow().getDecorView(), R.id.size));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyElement).getVisibility());
    }

    @Test
    public void expandButtonTogglesEveryGroupAndBackGoesBack() throws Exception {
        PermissionListActivity screen = openContacts();
        ExpandableListView list = screen.expandableList;
        // Group 0 starts expanded and group 1 collapsed, so after one click both states flip
        // rather than being set one way.
        list.expandGroup(0);
        screen.findViewById(R.id.expandView).performClick();
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
        screen.findViewById(R.id.nav_back_permission).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void movableButtonOpensSettingsOnATapAndMovesOnADrag() throws Exception {
        PermissionListActivity screen = openContacts();
        View fab = screen.findViewById(R.id.fab);
        // Down and up 9 px right and 5 px up count as a tap: the app's settings page opens with
        // request code 2.
        touch(fab, MotionEvent.ACTION_DOWN, 100, 100);
        touch(fab, MotionEvent.ACTION_UP, 109, 95);
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals("package:" + FakeApps.CONTACTS, settings.intent.getDataString());
        assertEquals(2, settings.requestCode);

        touch(fab, MotionEvent.ACTION_DOWN, 100, 100);
        // The drag to (-500, -500) goes past the top-left corner. The button stops at a 16dp
        // margin: 16 px at density 1 or 32 px at density 2, checked within half a pixel.
        touch(fab, MotionEvent.ACTION_MOVE, -500, -500);
        touch(fab, MotionEvent.ACTION_UP, -500, -500);
        int margin = Math.round(16 * screen.getResources().getDisplayMetrics().density);
        assertEquals(margin, fab.getX(), 0.5f);
        assertEquals(margin, fab.getY(), 0.5f);
        // The count stays 1, so the drag's up event did not open settings a second time.
        assertEquals(1, screen.settingsRequestCount);
    }

    /** Opens the settings from the contacts book screen. */
    private PermissionListActivity openSettings() throws Exception {
        PermissionListActivity screen = openContacts();
        screen.findViewById(R.id.fab).performClick();
        return screen;
    }

    private static void backFromSettings(PermissionListActivity screen) {
        Intent settings = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + FakeApps.CONTACTS));
        // The result is RESULT_CANCELED with no data, so whether the screen refreshes rests on
        // what changed among the installed apps, not on this result.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
    }

    /** Back from the settings the screen closes with the refresh result; the list rescans. */
    private void assertRefreshes(PermissionListActivity screen) throws Exception {
        backFromSettings(screen);
        assertTrue(screen.isFinishing());
        assertEquals(3, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("shouldRefresh", false));
        // The list receives the same request intent, code and data as if the screen had returned
        // to it, and the scan it starts is then run to the end.
        shadowOf(main).receiveResult(screen.getIntent(), 3, shadowOf(screen).getResultIntent());
        FakeApps.runStartedServices();
    }

    @Test
    public void settingsReturnRefreshesOnlyWhenTheAppOrTheAppCountChanged() throws Exception {
        PermissionListActivity screen = openSettings();
        // With nothing changed since the screen opened, the return from settings leaves the screen
        // open.
        backFromSettings(screen);
        assertFalse(screen.isFinishing());

        screen = openSettings();
        // Changing the app's requested permissions counts as the app changing.
        FakeApps.packages().getInternalMutablePackageInfo(FakeApps.CONTACTS).requestedPermissions =
                new String[] {"android.permission.READ_CONTACTS", "android.permission.ACCESS_FINE_LOCATION"};
        assertRefreshes(screen);

        screen = openSettings();
        // Installing another app counts as the app count changing.
        FakeApps.app("com.example.more", "More", false, true);
        assertRefreshes(screen);

        screen = openSettings();
        // Removing the app itself also counts as a change.
        FakeApps.packages().deletePackage(FakeApps.CONTACTS);
        assertRefreshes(screen);
    }

    @Test
    public void bannerLoadsResumesAndIsDestroyedWithTheScreen() throws Exception {
        ActivityController<PermissionListActivity> screen = FakeApps.openPermissions(main, 3, "contacts book");
        // The screen is taken through pause, stop and destroy so the log covers its whole life;
        // the expected list has no pause entry.
        screen.pause().stop().destroy();
        List<String> banner = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            // Only banner messages are kept because initialise and interstitial calls log under
            // the same Ads tag.
            if (item.msg.startsWith("banner")) banner.add(item.msg);
        }
        assertEquals(Arrays.asList("banner loadAd: no ad served", "banner resume", "banner destroy"), banner);
    }

    @Test
    public void olderServiceStoresOnePackageAndTellsItsReceiver() throws Exception {
        List<Integer> codes = new ArrayList<>();
        // The handler is bound to the main looper, so results reach the listener when that looper
        // runs.
        MyResultReceiver receiver = new MyResultReceiver(new Handler());
        receiver.setListener(new ScanResultReceiver.ResultListener() {
            @Override
            public void onResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
            }
        });
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // clearData drops what earlier scans left in the application object, so the checks below
        // see only these two scans.
        app.clearData();
        // The missing package is scanned first and the contacts book second. Only one result code,
        // 1, arrives, and only the contacts book's data is stored.
        for (String packageName : new String[] {"com.example.gone", FakeApps.CONTACTS}) {
            app.startService(new Intent(app, MyScanService.class)
                    .putExtra("packageName", packageName).putExtra("myreceiver", receiver));
            FakeApps.runStartedServices();
        }
        assertEquals(Arrays.asList(1), codes);
        // READ_CONTACTS falls back from the undefined group
        assertEquals(Arrays.asList("Contacts", "Location"), new ArrayList<>(app.getPermissionGroupNames()));
        // The update date and the selected package come from the second scan, the contacts book.
        assertEquals("android.permission.READ_CONTACTS", app.getPermissions().get("Contacts").get(0).name);
        assertEquals("Fri, 15 Mar 2024", app.getLastUpdated());
        assertEquals(FakeApps.CONTACTS, app.getSelectedPackageName());
    }
}
