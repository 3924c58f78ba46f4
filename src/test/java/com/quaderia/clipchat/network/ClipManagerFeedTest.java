/*
 * Drives ClipManager's feed paging against the stub server. 51 clips are posted to cat9's feed,
 * refreshFeed fills feedClips with the first page, and loadPage(1) adds the rest. The first wait
 * shows a page size of 50, so page 0 holds 50 clips and page 1 the remaining one; the map and the
 * feed table both end at 51.
 */
package com.quaderia.clipchat.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.db.ReceivedClip;
import com.quaderia.clipchat.db.dao.Database;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** J9 data path: refreshFeed() loads the first feed page, loadPage(1) appends the next one. */
@RunWith(RobolectricTestRunner.class)
public class ClipManagerFeedTest {
    static final BackendServer server = TestServer.get();

    @Test
    public void feedFirstPageThenNextPageAppends() throws Exception {
        String cat = server.addUser("cat9", "h", "cat9@x.org");
        for (int i = 0; i < 51; i++) {
            // A null recipient makes ServerSession post to the feed upload endpoint instead of to
            // a user.
            ServerSession.upload(cat, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        // One background thread, so page 1 is merged after page 0 has been pruned, as when a user scrolls.
        BackgroundExecutor.setExecutor(Executors.newSingleThreadExecutor());
        TestMedia.signIn(app, "cat9", cat);

        final ClipManager clips = ClipManager.getInstance(app);
        clips.refreshFeed();
        HostSteps.waitFor(app, () -> clips.feedClips != null && clips.feedClips.size() == 50);
        clips.loadPage(1);
        HostSteps.waitFor(app, () -> clips.feedClips.size() == 51);

        // The first value of feedClips is checked against the server's first feed row. getCaption
        // carries the uploader's name and getSender carries that row's media_url.
        ReceivedClip first = clips.feedClips.values().iterator().next();
        assertEquals("cat9", first.getCaption());
        assertEquals(server.feedRows("cat9").get(0).get("media_url"), first.getSender());
        // A count of 51 shows page 1 was stored alongside page 0 rather than replacing it.
        assertEquals(51, Database.getSession().getFeedClipDao().count());
    }
}
