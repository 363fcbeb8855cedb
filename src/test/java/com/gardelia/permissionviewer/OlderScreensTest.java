/*
 * Starts the activity package's screens directly and checks what they show and start. The home
 * screen starts the scanning screens for a result; each scanning screen keeps its work in a
 * retained fragment, animates its progress bar, stores its app type's groups on the application
 * and opens the tabbed list. The tabs screen pairs SwipeTabs with a ViewPager, and tapping an app
 * opens the detail screen, whose data comes from MyScanService. The detail screen's header, group
 * list, settings button, removal receiver and logged banner lifecycle are checked in turn.
 */
package com.gardelia.permissionviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gardelia.permissionviewer.activity.AllAppActivity;
import com.gardelia.permissionviewer.activity.BaseLaunchActivity;
import com.gardelia.permissionviewer.activity.SystemAppActivity;
import com.gardelia.permissionviewer.activity.UserAppActivity;
import com.gardelia.permissionviewer.application.MyApplication;
import com.gardelia.permissionviewer.receiver.MyResultReceiver;
import com.gardelia.permissionviewer.services.MyScanService;
import com.gardelia.permissionviewer.ui.SwipeTabs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older version's screens, started directly: nothing in this version starts them. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    /**
     * The application object that every screen here reads and writes its shared data through.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void installApps() throws Exception {
        FakeApps.install();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Messages logged under the Ads tag, in the order they were written.
     */
    private static List<String> banner() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) messages.add(item.msg);
        return messages;
    }

    /** Runs a scanning screen to the end and returns the scanning screen. */
    private static BaseLaunchActivity scan(Class<? extends BaseLaunchActivity> type, Intent intent) throws Exception {
        ActivityController<? extends BaseLaunchActivity> screen = Robolectric.buildActivity(type, intent).setup();
        // Kept so the same fragment instance can be compared after a pause and resume.
        Fragment task = screen.get().getSupportFragmentManager().findFragmentByTag("task_fragment");
        ProgressBar progress = screen.get().findViewById(R.id.pb);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // the frames of the 3 s animation run while the screen shows
        assertEquals(100, progress.getProgress());
        screen.pause().resume();
        // The same retained fragment survives pause and resume, so the scan is not started twice.
        assertSame(task, screen.get().getSupportFragmentManager().findFragmentByTag("task_fragment"));
        // The screen starts its scan service; running it delivers the result that opens the tabs.
        FakeApps.runStartedServices();
        return screen.get();
    }

    @Test
    public void olderHomeStartsTheScanScreensAndShowsTheOtherButtonsOnReturn() throws Exception {
        Activity home = Robolectric.buildActivity(com.gardelia.permissionviewer.activity.MainActivity.class).setup().get();
        // The home screen logs an interstitial load as soon as it is created.
        assertTrue(banner().get(0).startsWith("interstitial loadAd ca-app-pub-"));
        // Share sends the app's store page address as EXTRA_TEXT, and rate opens a market: URI for
        // the same package.
        home.findViewById(R.id.shareMe).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.gardelia.permissionviewer",
                shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        home.findViewById(R.id.rateMe).performClick();
        assertEquals("market://details?id=com.gardelia.permissionviewer", shadowOf(home).getNextStartedActivity().getDataString());

        int[] buttons = {R.id.systemApp, R.id.userApp};
        Class<?>[] screens = {SystemAppActivity.class, UserAppActivity.class};
        // Both buttons start their screen for result with request code 1 and exactly these two
        // flags.
        for (int i = 0; i < 2; i++) {
            home.findViewById(buttons[i]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.intent.getFlags());
            assertEquals(1, started.requestCode);
        }
        // A cancelled return from a scanning screen reveals the other buttons.
        shadowOf(home).receiveResult(new Intent(home, UserAppActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.otherButtons).getVisibility());
    }

    @Test
    public void scanningScreensStoreTheirTypesAppsAndOpenTheTabs() throws Exception {
        // No intent, so no packageName reaches the tabs screen.
        BaseLaunchActivity system = scan(SystemAppActivity.class, null);
        // Only All and Location exist because System Clock is the one system app.
        assertEquals(Arrays.asList("All", "Location"), new ArrayList<>(app.getAppsByGroup().keySet()));
        // The scanning screen finishes itself after starting the tabs.
        assertTrue(system.isFinishing());
        Intent tabs = shadowOf(system).getNextStartedActivity();
        assertEquals(AllAppActivity.class.getName(), tabs.getComponent().getClassName());
        assertNull(tabs.getStringExtra("packageName"));

        BaseLaunchActivity user = scan(UserAppActivity.class, new Intent().putExtra("packageName", FakeApps.CAMERA));
        // The user scan's keys replace the system scan's.
        assertEquals(Arrays.asList("All", "Camera", "Contacts", "Location"), new ArrayList<>(app.getAppsByGroup().keySet()));
        assertEquals("com.example.contacts", app.getPackageForLabel("contacts book"));
        // Counts READ_CONTACTS and ACCESS_FINE_LOCATION, as the list row does.
        assertEquals(2, app.getPermissionCount("contacts book"));
        // A packageName given to the scanning screen is passed on to the tabs screen.
        assertEquals(FakeApps.CAMERA, shadowOf(user).getNextStartedActivity().getStringExtra("packageName"));
    }

    @Test
    public void tabsShowEachGroupsAppsAndMarkTheSelectedTitle() throws Exception {
        // The tabs screen is built from the intent that the user scan started.
        Intent started = shadowOf(scan(UserAppActivity.class, null)).getNextStartedActivity();
        AllAppActivity tabs = Robolectric.buildActivity(AllAppActivity.class, started).setup().get();
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        SwipeTabs titles = tabs.findViewById(R.id.swipetabs);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) shown.add(((TextView) titles.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("All", "Camera", "Contacts", "Location"), shown);
        // setAdapter selects title 0 because the pager opens on its first page.
        assertTrue(titles.getChildAt(0).isSelected());

        assertEquals(Arrays.asList("contacts book"), FakeApps.page(tabs, pager, 3).appList);
        // Moving to page 3 moves the mark, through onPageSelected, from title 0 to title 3.
        assertTrue(titles.getChildAt(3).isSelected());
        assertFalse(titles.getChildAt(0).isSelected());
        assertEquals(Arrays.asList("Camera Plus", "Permission Viewer", "contacts book"), FakeApps.page(tabs, pager, 0).appList);
        // Tapping an app on the Location page opens its detail with groupName Location.
        FakeApps.tapApp(FakeApps.page(tabs, pager, 3), "contacts book");
        ShadowActivity.IntentForResult detail = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(PermissionListActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("Location", detail.intent.getStringExtra("groupName"));
        assertEquals(FakeApps.CONTACTS, app.getSelectedPackageName());
    }

    @Test
    public void olderDetailShowsTheScannedPackageAndClosesWhenItIsRemoved() throws Exception {
        // No list screen runs here, so label and icon are put on the application directly.
        app.setAppLabel("contacts book");
        app.setAppIcon(new ColorDrawable(Color.RED));
        // MyScanService fills the group map that the detail screen's adapter reads.
        app.startService(new Intent(app, MyScanService.class).putExtra("packageName", FakeApps.CONTACTS)
                .putExtra("myreceiver", new MyResultReceiver(new Handler())));
        FakeApps.runStartedServices();
        ActivityController<com.gardelia.permissionviewer.activity.PermissionListActivity> controller = Robolectric.buildActivity(
                com.gardelia.permissionviewer.activity.PermissionListActivity.class, new Intent().putExtra("groupName", "Location")).setup();
        Activity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        assertEquals("Fri, 15 Mar 2024", text(root, R.id.installedDate));
        assertEquals("contacts book", text(root, R.id.appName));
        assertEquals(Color.RED, ((ColorDrawable) ((ImageView) screen.findViewById(R.id.appIcon)).getDrawable()).getColor());
        // 10300 bytes integer-divided by 1024 gives 10 KB.
        assertEquals("10 KB", text(root, R.id.size));

        ExpandableListView list = screen.findViewById(R.id.expandedList);
        // Expanding Contacts and Location gives rows: Contacts header, READ_CONTACTS,
        // GET_ACCOUNTS, then the Location header.
        list.expandGroup(0);
        list.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Contacts", text(list.getChildAt(0), R.id.mainLabel));
        assertEquals("android.permission.READ_CONTACTS", text(list.getChildAt(1), R.id.permission));
        assertEquals("Lists accounts.", text(list.getChildAt(2), R.id.desc));
        // Contacts is not the requested group, so its header keeps no background.
        assertNull(list.getChildAt(0).getBackground());
        // Collapsing Contacts shifts rows: Contacts header, Location header, then precise location
        // at index 2.
        list.collapseGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("precise location", text(list.getChildAt(2), R.id.subLabel));
        // Row 1, the Location header, carries the highlight colour.
        assertEquals(screen.getResources().getColor(R.color.group_layout_blue),
                ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());

        // The info button opens the system settings page for the selected package.
        screen.findViewById(R.id.exc_info).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + FakeApps.CONTACTS, settings.getDataString());

        controller.pause().resume();
        // Removing CAMERA leaves the screen open; only removing the selected CONTACTS finishes it.
        for (String removed : new String[] {FakeApps.CAMERA, FakeApps.CONTACTS}) {
            assertFalse(screen.isFinishing());
            screen.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + removed)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        // Load, then one resume and pause per lifecycle pass, and destroy; the middle pause and
        // resume come from the pause and resume above.
        assertEquals(Arrays.asList("banner loadAd: no ad served", "banner resume", "banner pause", "banner resume",
                "banner pause", "banner destroy"), banner());

        // With the package gone, a new detail screen can no longer size its APK.
        FakeApps.packages().deletePackage(FakeApps.CONTACTS);
        screen = Robolectric.buildActivity(com.gardelia.permissionviewer.activity.PermissionListActivity.class, new Intent()).setup().get();
        assertEquals("Unknown", text(screen.getWindow().getDecorView(), R.id.size));
    }
}
