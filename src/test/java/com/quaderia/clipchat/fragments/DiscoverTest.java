/*
 * Drives the discover page of the main screen against the stub server. It opens the main screen on
 * page 2 and finds the TabbedFragment once both lists have adapters. It then follows a suggested
 * user and a user from a news entry, unfollows by tapping the suggestion again, pulls both lists
 * to refresh, and waits for the tab badge to hide. tapFollow and pullAndWait are the row-tap and
 * pull-to-refresh steps the test repeats.
 */
package com.quaderia.clipchat.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.activities.MainActivity_;
import com.quaderia.clipchat.ui.TabBarButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** J10 from the discover page of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    static final BackendServer server = TestServer.get();
    final Application app = RuntimeEnvironment.getApplication();

    /** Taps the follow button of the row whose text names this user. */
    static void tapFollow(ListView list, String user, int button) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, whose button is clicked
            // directly without the row being on screen.
            View row = list.getAdapter().getView(i, null, list);
            // News rows are matched by their news text, suggestion rows by their username; a
            // contains match accepts any text naming the user.
            if (((TextView) row.findViewById(button == R.id.news_add ? R.id.news_text : R.id.discover_suggest_username)).getText().toString().contains(user)) {
                row.findViewById(button).performClick();
                return;
            }
        }
        // Fails the test when no row names the user.
        throw new AssertionError(user + " not listed");
    }

    /** Pulls the list's layout down, then waits until its spinner is gone again. */
    void pullAndWait(View layout, final View spinner) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // A down at y=0, a move to y=2000 and an up, all at one instant, pull far enough to start
        // a refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 2000, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 2000, 0));
        HostSteps.waitFor(app, () -> spinner.getVisibility() != View.VISIBLE);
    }

    @Test
    public void discoverFollowsSuggestionsAndNewsAndClearsItsCount() throws Exception {
        String dee = server.addUser("dee10", "h", "dee10@x.org");
        server.addUser("dan10", "h", "dan10@x.org");
        server.addUser("don10", "h", "don10@x.org");
        // Gives dee10 the single news entry, naming don10, that is followed below.
        server.addFriendOf("don10", "dee10");
        TestMedia.signIn(app, "dee10", dee);

        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, new Intent().putExtra("MainActivity.OpenPage", 2)).setup().get();
        TabbedFragment found = null;
        // The last TabbedFragment in the manager's list is the one kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabbedFragment) found = (TabbedFragment) f;
        }
        final TabbedFragment discover = found;
        HostSteps.waitFor(app, () -> discover.friendsList.getAdapter() != null && discover.notificationsList.getAdapter() != null);
        // The discover pager starts on its second page, the news list.
        assertEquals(1, discover.pager.getCurrentItem());
        assertEquals(1, discover.notificationsList.getAdapter().getCount());

        tapFollow(discover.friendsList, "dan10", R.id.discover_suggest_follow);
        HostSteps.waitFor(app, () -> server.friendsOf("dee10").contains("dan10"));
        tapFollow(discover.notificationsList, "don10", R.id.news_add);
        HostSteps.waitFor(app, () -> server.friendsOf("dee10").contains("don10"));
        // A second tap on the same suggestion unfollows dan10.
        tapFollow(discover.friendsList, "dan10", R.id.discover_suggest_follow);
        HostSteps.waitFor(app, () -> !server.friendsOf("dee10").contains("dan10"));

        pullAndWait(main.findViewById(R.id.discover_suggestions_ptr), discover.friendsProgress);
        // Refreshing suggestions leaves the news spinner invisible rather than gone.
        assertEquals(View.INVISIBLE, discover.notificationsProgress.getVisibility());
        pullAndWait(main.findViewById(R.id.discover_notifications_ptr), discover.notificationsProgress);
        // The news page was opened, so the news count is cleared on the server and the badge hides.
        final View badge = ((TabBarButton) main.findViewById(R.id.main_tab_discover)).getChildAt(1);
        HostSteps.waitFor(app, () -> badge.getVisibility() != View.VISIBLE);
    }
}
