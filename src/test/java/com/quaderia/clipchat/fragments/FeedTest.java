/*
 * Drives the main screen's feed page end to end against the shared stub backend, then checks the
 * feed's date ordering on its own. The first test seeds 51 feed clips so that a first page of 50
 * leaves one over, and signs the viewer in. Loading happens off the test thread, so it polls the
 * page adapter, the tab badge and the local database instead of sleeping. It then walks paging,
 * marking the feed read by leaving the tab, and marking it read by pausing. The second test sorts
 * two clips with the feed comparator alone.
 */
package com.quaderia.clipchat.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.activities.MainActivity_;
import com.quaderia.clipchat.db.ClipStatus;
import com.quaderia.clipchat.db.ReceivedClip;
import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.network.ServerSession;
import com.quaderia.clipchat.ui.TabBarButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;

/** J9 from the feed page of the main screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    static final BackendServer server = TestServer.get();

    @Test
    public void feedShowsPagesSavesDeliveredAndClearsItsCount() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        String fay = server.addUser("fay9", "h", "fay9@x.org");
        String fox = server.addUser("fox9", "h", "fox9@x.org");
        // Fifty posts with no recipient plus the photo below make 51 feed rows. That is one more
        // than the 50 the waits expect for the first page, so a second page exists to load.
        for (int i = 0; i < 50; i++) {
            ServerSession.upload(fox, null);
        }
        ServerSession.upload(fox, null, ServerSession.sealedPhoto(app, "fox9"));
        // Row 0 of the server's feed is taken as the newest clip, the one uploaded last, and its
        // id is used to find the local copy.
        final long newest = (Long) server.feedRows("fay9").get(0).get("message_id");
        TestMedia.signIn(app, "fay9", fay);

        ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class).setup();
        final MainActivity_ main = screen.get();
        FeedFragment feed = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedFragment) feed = (FeedFragment) f;
        }
        // Copied into a final local because feed is reassigned in the loop, and lambdas may only
        // capture effectively final variables.
        final FeedFragment page = feed;
        // The badge is taken as the tab button's second child, and the test reads only its
        // visibility.
        final View badge = ((TabBarButton) main.findViewById(R.id.main_tab_feed)).getChildAt(1);
        HostSteps.waitFor(app, () -> page.adapter != null && page.adapter.getCount() == 50 && badge.getVisibility() == View.VISIBLE);
        // The newest clip is downloaded and saved as delivered through the feed's DAO.
        HostSteps.waitFor(app, () -> {
            ReceivedClip saved = Database.getSession().getFeedClipDao().load(newest);
            return saved != null && saved.getStatus() == ClipStatus.DELIVERED;
        });

        // Scrolling to the end loads the next page.
        shadowOf(page.listView).getOnScrollListener().onScroll(page.listView, 40, 11, 51);
        HostSteps.waitFor(app, () -> page.adapter.getCount() > 50);

        // Leaving the feed marks it read: the server's feed count, and so the badge, drop to 0.
        main.findViewById(R.id.main_tab_dm).performClick();
        HostSteps.waitFor(app, () -> badge.getVisibility() != View.VISIBLE);

        // With only a feed count, pausing the app on the feed page marks the feed read too.
        ServerSession.upload(fox, null);
        main.findViewById(R.id.main_tab_feed).performClick();
        // Called directly instead of through a pull gesture, and the wait below expects the list
        // cut back to exactly 50 rows.
        page.onRefreshStarted(page.listView);
        HostSteps.waitFor(app, () -> badge.getVisibility() == View.VISIBLE && page.adapter.getCount() == 50);
        // The refresh brought the feed back to its first page, so a scroll loads the next again.
        shadowOf(page.listView).getOnScrollListener().onScroll(page.listView, 40, 11, 51);
        HostSteps.waitFor(app, () -> page.adapter.getCount() > 50);
        // Pausing happens while the feed tab is selected, so here the read mark can only come from
        // the pause.
        screen.pause();
        HostSteps.waitFor(app, () -> badge.getVisibility() != View.VISIBLE);
    }

    @Test
    public void feedOrderPutsTheNewestFirstForClipsMonthsApart() {
        ReceivedClip older = new ReceivedClip(1L), newer = new ReceivedClip(2L);
        older.setTimestamp(1000L);
        // 30L forces long arithmetic: 30 * 24 * 60 * 60 * 1000 = 2,592,000,000, which exceeds the
        // int maximum of 2,147,483,647. As an int it would wrap negative and give newer the
        // earlier stamp.
        newer.setTimestamp(1000L + 30L * 24 * 60 * 60 * 1000);
        List<ReceivedClip> clips = new ArrayList<>(Arrays.asList(older, newer));
        // The comparator is built with a null argument, and the two clips differ only in
        // timestamp, so their order comes from the stamps.
        Collections.sort(clips, new FeedDateComparator(null));
        assertSame(newer, clips.get(0));
    }
}
