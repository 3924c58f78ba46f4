/*
 * Opens the main screen for a user who has one received clip, then checks the tab badges, the rate
 * dialog, pull-to-refresh on each page, tab switching, the offline message and the camera tab.
 * Helpers simulate a drag gesture, read a tab's badge text, assert that a refresh header appears
 * and then hides, and fetch the view of a pager page. For the offline check, RestServices'
 * authAdapter is cleared by reflection and the REST URL is pointed at an unreachable port. Both
 * are restored in a finally block, so later tests reach the server again.
 */
package com.quaderia.clipchat.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.network.ServerSession;
import com.quaderia.clipchat.network.api.RestServices;
import com.quaderia.clipchat.ui.TabBarButton;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.BackendServer;

/** J7 from the main screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final BackendServer server = TestServer.get();

    /** Pulls the list's pull-to-refresh layout down by the user's touch. */
    static void pull(View layout) {
        // DOWN, MOVE and UP share one timestamp and move from y 0 to y 2000 at x 10, a 2000-pixel
        // downward drag.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 2000, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 2000, 0));
    }

    static String badge(MainActivity a, int tab) {
        // The badge is the TabBarButton's second child; a hidden badge reads as "", so callers can
        // compare text alone.
        TextView badge = (TextView) ((TabBarButton) a.findViewById(tab)).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** A pull shows the refreshing header until the page's data arrives. */
    static void refreshes(MainActivity main, View layout) throws InterruptedException {
        final View header = main.getPullToRefreshAttacher().getHeaderView();
        pull(layout);
        // The header must be visible right after the pull, before any data has come back.
        assertEquals(View.VISIBLE, header.getVisibility());
        HostSteps.waitFor(RuntimeEnvironment.getApplication(), () -> header.getVisibility() == View.GONE);
    }

    /** The view of the main pager's page i. */
    static View page(MainActivity main, int i) {
        // instantiateItem is called on the pager's adapter to reach the page's fragment and take
        // its view.
        return ((Fragment) main.pager.getAdapter().instantiateItem(main.pager, i)).getView();
    }

    @Test
    public void mainScreenShowsPagesBadgesAndRateDialog() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        String mia = server.addUser("mia7", "h", "mia7@x.org");
        String moe = server.addUser("moe7", "h", "moe7@x.org");
        server.addFriendOf("moe7", "mia7");
        // The friendship and the upload give mia7 one received clip, which both the discover and
        // dm badges must count as "1".
        ServerSession.upload(moe, "mia7");
        TestMedia.signIn(app, "mia7", mia);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ns", 2).commit();

        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        HostSteps.waitFor(app, () -> badge(main, R.id.main_tab_discover).equals("1") && badge(main, R.id.main_tab_dm).equals("1"));
        HostSteps.waitFor(app, () -> main.getSupportFragmentManager().findFragmentByTag("RateDialog") != null);
        DialogFragment rate = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RateDialog");
        ((AlertDialog) rate.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button must open the app's store page through a market URI built from the
        // package name.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        refreshes(main, main.findViewById(R.id.feed_ptr));
        main.findViewById(R.id.main_tab_dm).performClick();
        // The dm tab selects pager page 1; discover selects 2 and feed selects 0.
        assertEquals(1, main.pager.getCurrentItem());
        refreshes(main, page(main, 1).findViewById(R.id.inbox_ptr));
        main.findViewById(R.id.main_tab_discover).performClick();
        refreshes(main, page(main, 2).findViewById(R.id.discover_suggestions_ptr));
        // The discover page has two pull-to-refresh layouts, and each is checked separately.
        refreshes(main, page(main, 2).findViewById(R.id.discover_notifications_ptr));
        main.findViewById(R.id.main_tab_profile).performClick();
        main.findViewById(R.id.main_tab_feed).performClick();
        assertEquals(0, main.pager.getCurrentItem());

        Field adapter = RestServices.class.getDeclaredField("authAdapter");
        adapter.setAccessible(true);
        // Clearing the cached adapter, together with the new URL, makes the next request go to
        // port 1 on localhost, where nothing listens.
        adapter.set(null, null);
        System.setProperty("clipchat.rest.url", "http://127.0.0.1:1/rest");
        try {
            pull(main.findViewById(R.id.feed_ptr));
            final TextView header = (TextView) main.getPullToRefreshAttacher().getHeaderView().findViewById(R.id.ptr_text);
            // The failed refresh must show "No network connection" in the refresh header's text.
            HostSteps.waitFor(app, () -> "No network connection".equals(header.getText().toString()));
        } finally {
            // Cleared again, so the next use no longer keeps the adapter built for the unreachable
            // URL.
            adapter.set(null, null);
            System.setProperty("clipchat.rest.url", server.baseUrl());
        }
        main.findViewById(R.id.main_tab_camera).performClick();
        // The camera tab does not switch pages; it starts RecordingActivity_.
        assertEquals(RecordingActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
