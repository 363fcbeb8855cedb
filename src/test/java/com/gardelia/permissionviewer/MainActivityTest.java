/*
 * Drives the list flow end to end: the home screen's buttons start the list activity, its scan
 * fills tabs of apps per permission group, and tapping an app scans it and opens its permission
 * screen for a result. Further tests check row contents, search filtering, list position across
 * tab switches and pauses, clearing of shared data when the list is destroyed, and a rescan that
 * inserts a new tab. FakeApps installs the same set of apps before each test.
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
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.fragment.ApplicationsFragment;
import app.receiver.ScanResultReceiver;

import com.gardelia.permissionviewer.application.MyApplication;
import com.gardelia.permissionviewer.services.ScanService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each test starts from the same installed groups, permissions and apps.
     */
    @Before
    public void installApps() throws Exception {
        FakeApps.install();
    }

    /**
     * Titles read from the pager adapter, in page order.
     */
    private static List<String> titles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        PagerAdapter pages = main.viewPager.getAdapter();
        for (int i = 0; i < pages.getCount(); i++) titles.add(pages.getPageTitle(i).toString());
        return titles;
    }

    private static List<String> shown(ApplicationsFragment page) {
        // Idling lays out rows after adapter changes; only rows with a child view, the ones on
        // screen, are collected.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < page.listView.getChildCount(); i++) {
            names.add(((TextView) page.listView.getChildAt(i).findViewById(R.id.appname)).getText().toString());
        }
        return names;
    }

    @Test
    public void scanShowsTabsOfTheTypesAppsByPermissionGroup() throws Exception {
        Activity home = FakeApps.openHome();
        home.findViewById(R.id.userApp).performClick();
        MainActivity users = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The progress dialog shows while the scan is still queued.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Running the scan delivers its result, which dismisses the dialog and builds the tabs.
        FakeApps.runStartedServices();
        assertFalse(users.progressDialog.isShowing());
        // the undefined group: READ_CONTACTS is mapped to Contacts, INTERNET has no tab
        assertEquals(Arrays.asList("All", "Camera", "Contacts", "Location"), titles(users));
        // a launcher entry is needed (Hidden Helper has none); sorted as TreeSet sorts
        assertEquals(Arrays.asList("Camera Plus", "Permission Viewer", "contacts book"), shown(FakeApps.page(users, 0)));
        // Tab 3 is Location; among user apps only contacts book requests ACCESS_FINE_LOCATION.
        assertEquals(Arrays.asList("contacts book"), shown(FakeApps.page(users, 3)));

        MainActivity system = FakeApps.openList(R.id.systemApp).get();
        // System Clock requests only ACCESS_FINE_LOCATION, so the system list has just All and
        // Location.
        assertEquals(Arrays.asList("All", "Location"), titles(system));
        assertEquals(Arrays.asList("System Clock"), shown(FakeApps.page(system, 0)));

        // two list scans queued on one service: the second keeps only its own type's apps
        ScanService service = Robolectric.buildService(ScanService.class).create().get();
        // Type 0 then type 1 are handled one after the other on the test thread, as queued intents
        // would be.
        for (int type = 0; type < 2; type++) service.onHandleIntent(new Intent().putExtra("APP_TYPE", type).putExtra("scanreceiver", new ScanResultReceiver(null)));
        MyApplication app = (MyApplication) system.getApplication();
        assertEquals(Arrays.asList("System Clock"), new ArrayList<>(app.getAppsByGroup().get("All")));
        // The user apps from the first scan are gone, leaving the one system app.
        assertEquals(1, app.getPackageCount());
    }

    @Test
    public void rowShowsIconNamesVersionAndCountOfListedPermissions() throws Exception {
        ApplicationsFragment all = FakeApps.page(FakeApps.openList(R.id.userApp).get(), 0);
        shown(all);
        View camera = all.listView.getChildAt(0);
        // Non-system apps get a red icon in FakeApps.app.
        assertEquals(Color.RED, ((ColorDrawable) ((ImageView) camera.findViewById(R.id.appicon)).getDrawable()).getColor());
        assertEquals("Camera Plus", text(camera, R.id.appname));
        assertEquals(FakeApps.CAMERA, text(camera, R.id.packageName));
        // 1.11 comes from the 11-letter label Camera Plus.
        assertEquals("version:1.11", text(camera, R.id.versionNumber));
        // INTERNET is not in PermissionGroups; NOT_DEFINED is not either
        assertEquals("1", text(camera, R.id.dangerousPermsionCount));
        // Row 2 is contacts book: of its four permissions, GET_ACCOUNTS and NOT_DEFINED fall
        // outside PermissionGroups, leaving READ_CONTACTS and ACCESS_FINE_LOCATION.
        assertEquals("2", text(all.listView.getChildAt(2), R.id.dangerousPermsionCount));
    }

    @Test
    public void searchFiltersTheTabAndWidensAsTextIsDeleted() throws Exception {
        ApplicationsFragment all = FakeApps.page(FakeApps.openList(R.id.userApp).get(), 0);
        // BOOK matches contacts book even though the case differs.
        all.searchView.setQuery("BOOK", false);
        // getCount checks the filtered adapter itself, not just the rows on screen.
        assertEquals(1, all.listView.getCount());
        assertEquals(Arrays.asList("contacts book"), shown(all));
        all.searchView.setQuery("O", false);
        // Camera Plus holds no letter o, so only the other two stay.
        assertEquals(Arrays.asList("Permission Viewer", "contacts book"), shown(all));
        all.searchView.setQuery("", false);
        // Clearing the query brings back all three user apps.
        assertEquals(3, shown(all).size());
    }

    @Test
    public void tappingAnAppScansItAndOpensItsPermissions() throws Exception {
        MainActivity main = FakeApps.openList(R.id.userApp).get();
        // Tab 3 is Location, which becomes the groupName that the permission screen receives.
        PermissionListActivity permissions = FakeApps.openPermissions(main, 3, "contacts book").get();
        MyApplication app = (MyApplication) main.getApplication();
        assertEquals(FakeApps.CONTACTS, app.getSelectedPackageName());
        assertEquals("contacts book", app.getAppLabel());
        assertEquals("Location", permissions.getIntent().getStringExtra("groupName"));
        // Requests started from a fragment carry extra bits above the low 16, so the mask leaves
        // the fragment's own request code.
        assertEquals(3, shadowOf(main).getNextStartedActivityForResult().requestCode & 0xffff);
    }

    @Test
    public void listKeepsItsPlaceAndLeavingClearsTheData() throws Exception {
        // Twenty extra launcher apps, App 10 to App 29 with no permissions, make the list long
        // enough to scroll.
        for (int i = 10; i < 30; i++) FakeApps.app("com.example.app" + i, "App " + i, false, true);
        ActivityController<MainActivity> list = FakeApps.openList(R.id.userApp);
        ApplicationsFragment all = FakeApps.page(list.get(), 0);
        // Scrolled so that row 12 is the first visible one.
        all.listView.setSelection(12);
        shown(all);
        // away to the last tab, which drops the first tab's view, and back
        FakeApps.page(list.get(), 3);
        all = FakeApps.page(list.get(), 0);
        assertEquals(12, all.listView.getFirstVisiblePosition());
        list.pause().resume();
        assertEquals(12, all.listView.getFirstVisiblePosition());
        // a rescan stores one more app while the list is paused
        list.pause();
        FakeApps.app("com.example.app30", "App 30", false, true);
        // Direct onHandleIntent stores the rescanned apps while the list is paused.
        Robolectric.buildService(ScanService.class).create().get().onHandleIntent(new Intent().putExtra("APP_TYPE", 0).putExtra("scanreceiver", new ScanResultReceiver(null)));
        list.resume();
        // 3 original user apps plus 20 added plus App 30 is 24.
        assertEquals(24, all.listView.getCount());

        // an app tapped just before leaving: its scan ends after the screen is gone
        all.listView.performItemClick(null, 12, 12);
        list.pause().stop().destroy();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Destroying the list clears the shared group map and package count.
        assertTrue(app.getAppsByGroup().isEmpty());
        assertEquals(0, app.getPackageCount());
        // the results of scans still running when their screen is gone are dropped
        MainActivity gone = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
        FakeApps.runStartedServices();
        assertNull(gone.viewPager.getAdapter());
    }

    @Test
    public void refreshResultRescans() throws Exception {
        MainActivity main = FakeApps.openList(R.id.userApp).get();
        FakeApps.openPermissions(main, 3, "contacts book");
        Intent request = new Intent(main, PermissionListActivity.class);
        // A result without shouldRefresh starts no scan.
        shadowOf(main).receiveResult(request, 3, new Intent());
        assertNull(shadowOf(main.getApplication()).peekNextStartedService());

        // a new group sorts in before the pages that the pager holds already
        FakeApps.group("android.permission-group.CALENDAR", "Calendar");
        FakeApps.permission("android.permission.READ_CALENDAR", "android.permission-group.CALENDAR", "read calendar", null);
        // Zoom Cal requests a calendar and a camera permission, so it lands in both the Calendar
        // and Camera tabs.
        FakeApps.app("com.example.zoom", "Zoom Cal", false, true, "android.permission.READ_CALENDAR", "android.permission.CAMERA");
        // Tab 3 is still Location here because the rescan has not run yet.
        FakeApps.openPermissions(main, 3, "contacts book");
        // shouldRefresh true starts a new scan, run just below.
        shadowOf(main).receiveResult(request, 3, new Intent().putExtra("shouldRefresh", true));
        FakeApps.runStartedServices();
        assertEquals(Arrays.asList("All", "Calendar", "Camera", "Contacts", "Location"), titles(main));
        assertEquals(Arrays.asList("Zoom Cal"), shown(FakeApps.page(main, 1)));
        assertEquals(Arrays.asList("Camera Plus", "Zoom Cal"), shown(FakeApps.page(main, 2)));
        // Location moves from tab 3 to tab 4 behind the inserted Calendar tab.
        assertEquals(Arrays.asList("contacts book"), shown(FakeApps.page(main, 4)));
    }

    /**
     * Text of the TextView with that id inside the given view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
