/*
 * Fills Robolectric's shadow package manager with permission groups, permissions and installed
 * apps whose flags, launcher entries and APK files the scans read, then drives the app as Android
 * would. Started services are drained from the application's queue and run to completion before
 * their results are delivered on the main looper. The navigation helpers chain together: open the
 * launcher activity, click a list button, pick a tab's fragment by its pager tag, tap an app and
 * open the screen that its scan starts.
 */
package com.gardelia.permissionviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.fragment.ApplicationsFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Installs the apps, permissions and groups that the tests scan, and runs the services that the
 * app starts, as Android would.
 */
final class FakeApps {
    /**
     * Package names that tests use both for tapping and for checking the selected or removed
     * package.
     */
    static final String CAMERA = "com.example.camera";
    static final String CONTACTS = "com.example.contacts";
    /**
     * Group name that a PermissionInfo carries when its real group must come from PermissionGroups
     * instead.
     */
    static final String UNDEFINED = "android.permission-group.UNDEFINED";
    /** 2024-03-15 12:00 UTC: the same day in every time zone within eleven hours of UTC. */
    static final long APK_DATE = 1710504000000L;

    /**
     * Every helper writes into this one shadow, so groups, permissions and apps accumulate within
     * a test.
     */
    static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    static void install() throws Exception {
        // These nonlocalized labels become the tab titles and the map keys that the screens show.
        group("android.permission-group.CAMERA", "Camera");
        group("android.permission-group.CONTACTS", "Contacts");
        group("android.permission-group.LOCATION", "Location");
        permission("android.permission.CAMERA", "android.permission-group.CAMERA", "take pictures", "Takes pictures.");
        // the undefined group: PermissionGroups maps READ_CONTACTS, and not INTERNET
        permission("android.permission.READ_CONTACTS", UNDEFINED, "read your contacts", "Reads your contacts.");
        // Left unmapped on purpose, so a scan finds no group for it and it yields no tab.
        permission("android.permission.INTERNET", UNDEFINED, "full network access", "Opens sockets.");
        // not in PermissionGroups
        permission("android.permission.GET_ACCOUNTS", "android.permission-group.CONTACTS", "find accounts", "Lists accounts.");
        // A null description exercises a permission row with no description text.
        permission("android.permission.ACCESS_FINE_LOCATION", "android.permission-group.LOCATION", "precise location", null);
        // Label length 11 gives versionName 1.11, shown in the list as version:1.11.
        app(CAMERA, "Camera Plus", false, true, "android.permission.CAMERA", "android.permission.INTERNET");
        // NOT_DEFINED is defined nowhere
        app(CONTACTS, "contacts book", false, true, "android.permission.READ_CONTACTS", "android.permission.GET_ACCOUNTS",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.NOT_DEFINED");
        // No launcher entry, so any list built from launcher activities leaves it out.
        app("com.example.hidden", "Hidden Helper", false, false, "android.permission.CAMERA");
        // FLAG_SYSTEM puts it on the system side, so user-app scans skip it.
        app("com.android.clock", "System Clock", true, true, "android.permission.ACCESS_FINE_LOCATION");
        // The app under test is listed among the user apps too, so its own package also gets an
        // icon.
        packages().setApplicationIcon(RuntimeEnvironment.getApplication().getPackageName(), new ColorDrawable(Color.GREEN));
    }

    /**
     * nonLocalizedLabel lets loadLabel return the label without any string resource.
     */
    static void group(String name, String label) {
        PermissionGroupInfo info = new PermissionGroupInfo();
        info.name = name;
        info.nonLocalizedLabel = label;
        packages().addPermissionGroupInfo(info);
    }

    static void permission(String name, String group, String label, String description) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.group = group;
        info.nonLocalizedLabel = label;
        info.nonLocalizedDescription = description;
        packages().addPermissionInfo(info);
    }

    /** An installed app with a 10,300-byte APK dated APK_DATE. */
    static void app(String packageName, String label, boolean system, boolean launcher, String... permissions) throws Exception {
        // A real temp file per package, deleted when the JVM exits, so size and timestamp come
        // from disk.
        File apk = File.createTempFile(packageName, ".apk");
        apk.deleteOnExit();
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // 10300 bytes integer-divided by 1024 is 10, which PackageSizes formats as 10 KB.
            file.setLength(10300);
        }
        apk.setLastModified(APK_DATE);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Derived from the label so each app gets a distinct, predictable version: Hidden Helper
        // gives 1.13.
        info.versionName = "1." + label.length();
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.sourceDir = apk.getPath();
        // publicSourceDir is the path that PackageSizes measures.
        info.applicationInfo.publicSourceDir = apk.getPath();
        packages().installPackage(info);
        packages().setApplicationIcon(packageName, new ColorDrawable(system ? Color.BLUE : Color.RED));
        // The MAIN/LAUNCHER filter lets launcher queries resolve this package; without it the app
        // stays installed but unlisted.
        if (launcher) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            packages().addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages().addIntentFilterForActivity(main, filter);
        }
    }

    /**
     * Runs each service that the app started on its own worker thread, then delivers what it sent
     * on the main looper.
     */
    static void runStartedServices() throws Exception {
        Intent intent;
        // getNextStartedService removes each intent it returns, and services started while this
        // loop runs join the queue, so the loop ends only when nothing is left.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // The class to run comes from the component that the started intent names.
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // create then startCommand with flags 0 and start id 1 hands the intent to the service
            // as the system would.
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            // Waits up to 10 seconds for the service to stop itself; on timeout the loop moves on
            // and the failure shows in a later assertion.
            long deadline = System.currentTimeMillis() + 10000;
            while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < deadline) {
                Thread.sleep(5);
            }
            // Results sent through a Handler sit on the main looper until it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the launcher activity that the manifest's MAIN/LAUNCHER intent resolves to. */
    static Activity openHome() throws Exception {
        // setPackage keeps resolution to this app's own MAIN/LAUNCHER activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        // setup runs the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
    }

    /** Clicks System apps or User apps on the home screen and opens the list once scanned. */
    static ActivityController<MainActivity> openList(int button) throws Exception {
        // The list activity is built and set up before services run, so its result receiver exists
        // when the scan finishes.
        Activity home = openHome();
        home.findViewById(button).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class, started).setup();
        runStartedServices();
        return list;
    }

    /** Shows tab number tab and returns its page. */
    static ApplicationsFragment page(MainActivity main, int tab) {
        return page(main, main.viewPager, tab);
    }

    static ApplicationsFragment page(FragmentActivity activity, ViewPager pager, int tab) {
        // Idling after setCurrentItem lets the pager attach the fragment before it is looked up.
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        long id = ((FragmentPagerAdapter) pager.getAdapter()).getItemId(tab);
        // FragmentPagerAdapter tags its fragments android:switcher: plus pager id plus item id.
        return (ApplicationsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + id);
    }

    /** Taps the app with this label on the page, and runs the scan that this starts. */
    static void tapApp(ApplicationsFragment page, String label) throws Exception {
        // A label's index in appList is also its list position and item id.
        int position = page.appList.indexOf(label);
        page.listView.performItemClick(page.listView.getChildAt(position), position, position);
        runStartedServices();
    }

    /** Taps the app, and opens the screen that its scan starts. */
    static ActivityController<PermissionListActivity> openPermissions(MainActivity main, int tab, String label) throws Exception {
        tapApp(page(main, tab), label);
        // peek leaves the request in the queue, so a test can still read it with
        // getNextStartedActivityForResult.
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PermissionListActivity.class, started).setup();
    }
}
