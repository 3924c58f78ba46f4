/*
 * Checks ClipManager.refresh with one clip in each direction: ben8 sends to ann8 and ann8 sends to
 * ben8, then ann8 signs in and refreshes. Both the in-memory maps and the received and sent tables
 * must end with exactly one row each.
 */
package com.quaderia.clipchat.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.db.dao.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** J8 data path: refresh() fills the inbox and the sent clips from what the server holds. */
@RunWith(RobolectricTestRunner.class)
public class ClipManagerRefreshTest {
    static final BackendServer server = TestServer.get();

    @Test
    public void refreshFillsInboxAndSentClips() throws Exception {
        String ann = server.addUser("ann8", "h", "ann8@x.org");
        String ben = server.addUser("ben8", "h", "ben8@x.org");
        ServerSession.upload(ben, "ann8");
        ServerSession.upload(ann, "ben8");
        Application app = RuntimeEnvironment.getApplication();
        TestMedia.signIn(app, "ann8", ann);

        final ClipManager clips = ClipManager.getInstance(app);
        clips.refresh();
        // Only sentClips is waited on, and receivedClips is read straight after, so the inbox must
        // already be filled once the sent list has its one entry.
        HostSteps.waitFor(app, () -> clips.sentClips != null && clips.sentClips.size() == 1);

        assertEquals(1, clips.receivedClips.size());
        Clip in = clips.receivedClips.values().iterator().next();
        // On the received clip, the sender's name is read from getCaption, the server row's
        // media_url from getSender and the mime type from getLocalPath, as these asserts pin down.
        assertEquals("ben8", in.getCaption());
        assertEquals(server.receivedRows("ann8").get(0).get("media_url"), in.getSender());
        assertEquals("image/jpeg", in.getLocalPath());
        // On the sent clip, getImageUrl holds the recipient's name.
        assertEquals("ben8", clips.sentClips.values().iterator().next().getImageUrl());
        assertEquals(1, Database.getSession().getReceivedClipDao().count());
        assertEquals(1, Database.getSession().getSentClipDao().count());
    }
}
