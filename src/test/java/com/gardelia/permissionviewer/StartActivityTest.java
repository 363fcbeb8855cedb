/*
 * Checks the launcher screen under Robolectric: what it shows on opening, the share and rate
 * buttons, and the two buttons that open the app list. Ad calls are read back from the log under
 * the Ads tag, in order. This lets a test check which call came first, or that a call never
 * happened.
 */
package com.gardelia.permissionviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Collects every message logged under the Ads tag, in log order.
     */
    private static List<String> adLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) messages.add(item.msg);
        return messages;
    }

    @Test
    public void launcherOpensHomeAndRequestsAnInterstitial() throws Exception {
        Activity home = FakeApps.openHome();
        assertTrue(home instanceof StartActivity);
        assertTrue(home.findViewById(R.id.systemApp).isShown());
        assertTrue(home.findViewById(R.id.userApp).isShown());
        assertEquals(View.GONE, home.findViewById(R.id.otherButtons).getVisibility());
        // The ads SDK is initialised first, and an interstitial is then requested for an ad unit.
        assertEquals("initialize", adLog().get(0));
        assertTrue(adLog().get(1).startsWith("interstitial loadAd ca-app-pub-"));
    }

    @Test
    public void shareSendsTheStoreLinkAsText() throws Exception {
        Activity home = FakeApps.openHome();
        home.findViewById(R.id.shareMe).performClick();
        // Takes the intent the share button started from the shadow's queue of started activities.
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.gardelia.permissionviewer",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheMarketPageOrElseTheWebPage() throws Exception {
        Activity home = FakeApps.openHome();
        home.findViewById(R.id.rateMe).performClick();
        // While activity checks are off, the market link counts as started even though nothing
        // handles it.
        assertEquals(Uri.parse("market://details?id=com.gardelia.permissionviewer"),
                shadowOf(home).getNextStartedActivity().getData());

        // no store app: only a browser takes the web page
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.gardelia.permissionviewer");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        FakeApps.packages().addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checks on, starting an intent that no activity resolves throws. The market link
        // then fails, and the button falls back to the web page, which the browser registered
        // above resolves.
        shadowOf(home.getApplication()).checkActivities(true);
        home.findViewById(R.id.rateMe).performClick();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void appButtonsOpenTheListsAndTheReturnShowsTheOtherButtons() throws Exception {
        Activity home = FakeApps.openHome();
        int[] buttons = {R.id.systemApp, R.id.userApp};
        // type runs 1 then 0, and buttons[1 - type] maps 1 to systemApp and 0 to userApp. The
        // system button therefore sends APP_TYPE 1 and the user button 0.
        for (int type = 1; type >= 0; type--) {
            home.findViewById(buttons[1 - type]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(MainActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(type, started.intent.getIntExtra("APP_TYPE", -1));
            assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.intent.getFlags());
            assertEquals(1, started.requestCode);
        }
        // Any return from the list, even a cancelled one, shows otherButtons, which was GONE on
        // opening.
        shadowOf(home).receiveResult(new Intent(home, MainActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.otherButtons).getVisibility());
        // The return logs no attempt to show an interstitial.
        assertFalse(adLog().contains("interstitial show: nothing loaded"));
    }
}
