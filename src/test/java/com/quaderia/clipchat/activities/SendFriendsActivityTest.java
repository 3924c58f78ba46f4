/*
 * Robolectric test for sending a clip from the preview to a picked friend and a group, and for
 * replying from the preview to a received clip. It builds two friends, a group of both, and one
 * incoming photo on the stub server, then ticks a friend and the group on the send screen, makes
 * the server fail the upload to one member, and checks the server rows, the clip kept for retry,
 * and the replied status. runUploader, which the promote test also calls, finds the uploader
 * service the app started and runs it through Robolectric until the waiting queue is empty.
 */
package com.quaderia.clipchat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.db.ClipStatus;
import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.friends.FriendsService;
import com.quaderia.clipchat.network.ClipManager;
import com.quaderia.clipchat.network.ServerSession;
import com.quaderia.clipchat.services.ClipUploaderService_;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.BackendServer;

/** J13: send from the preview to friends and a group (one failing on the server), and a reply to its sender. */
@RunWith(RobolectricTestRunner.class)
public class SendFriendsActivityTest {
    static final BackendServer server = TestServer.get();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same ClipManager instance runUploader polls, so waiting and sent clips seen here reflect
     * the uploads it ran.
     */
    final ClipManager clips = ClipManager.getInstance(app);

    @Test
    public void sendsToPickedFriendAndGroupThenRepliesToSender() throws Exception {
        // The value returned for bo13 is what lets the test upload a photo as that user below.
        String bo = server.addUser("bo13", "h", "bo13@x.org");
        server.addUser("cy13", "h", "cy13@x.org");
        TestMedia.signIn(app, "al13", server.addUser("al13", "h", "al13@x.org"));
        // Friendship is added both ways, so each side can send to the other.
        for (String f : new String[] {"bo13", "cy13"}) {
            server.addFriendOf("al13", f);
            server.addFriendOf(f, "al13");
        }
        final long group = server.addGroup("al13", "pals", "bo13", "cy13");
        // bo13 sends al13 a photo, giving the test a received clip to reply to later.
        ServerSession.upload(bo, "al13", ServerSession.sealedPhoto(app, "bo13"));
        clips.refresh();
        // The group and the received clip reach the app asynchronously, and both are needed before
        // the send screen and the reply.
        HostSteps.waitFor(app, () -> FriendsService.getInstance(app).getGroup(group) != null && !clips.getReceivedClips().isEmpty());

        File photo = TestMedia.ffmpeg(app, "p13.jpg", "-f lavfi -i color=red:s=64x96 -frames:v 1");
        SharingPlayerActivity_ preview = Robolectric.buildActivity(SharingPlayerActivity_.class, new Intent().setData(Uri.fromFile(photo))
                .putExtra("Sharing.MimeType", "image/jpeg").putExtra("Sharing.VideoFlipped", false)).setup().get();
        preview.findViewById(R.id.shareplayer_dm).performClick();
        SendFriendsActivity_ a = Robolectric.buildActivity(SendFriendsActivity_.class, shadowOf(preview).getNextStartedActivity()).setup().get();

        // Users tab: tick bo13 (listed under recent and all friends); groups tab: tick pals.
        ListView users = a.findViewById(R.id.sendfriends_list);
        // The list holds entries that are not Friend objects as well as friends, so the loop skips
        // to the first Friend named bo13; it would run off the end of the list if none existed.
        HostSteps.waitFor(app, () -> users.getAdapter() != null && users.getAdapter().getCount() > 2);
        int bo13 = 0;
        while (!(users.getAdapter().getItem(bo13) instanceof Friend) || !((Friend) users.getAdapter().getItem(bo13)).getName().equals("bo13")) {
            bo13++;
        }
        users.getAdapter().getView(bo13, null, users).performClick();
        // Page 1 of the pager is the groups tab.
        a.pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        ListView groups = a.findViewById(R.id.sendgroups_list);
        groups.performItemClick(null, 0, 0);
        // After 300 ms the send bar has slid fully into view, at a translation of 0.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0f, a.sendBar.getTranslationY(), 0f);

        server.failNextUploadTo("cy13");
        a.sendBar.performClick();
        // Sending returns to the main screen at once; the upload itself happens in the uploader
        // service.
        assertEquals(MainActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        runUploader(app);
        Map<String, Object> row = server.receivedRows("bo13").get(0);
        assertEquals("al13", row.get("from"));
        // The server row's message id must match a clip the app recorded as sent.
        assertTrue(clips.sentClips.containsKey((Long) row.get("message_id")));
        // The server failed cy13 (500): the clip is kept for a retry to cy13 alone.
        assertTrue(server.receivedRows("cy13").isEmpty());
        // The failed recipient is kept as a waiting clip labelled with that user alone.
        assertEquals("cy13", clips.getWaitingClips(true).get(0).getLabel());

        // A reply from the camera goes to its sender only and marks the replied clip.
        long received = clips.getReceivedClips().keySet().iterator().next();
        SharingPlayerActivity_ reply = Robolectric.buildActivity(SharingPlayerActivity_.class, new Intent().setData(Uri.fromFile(photo))
                .putExtra("Sharing.MimeType", "image/jpeg").putExtra("Sharing.ReplyTo", "bo13").putExtra("Sharing.ReplyId", received)).setup().get();
        // With the reply extras, the post button sends to the replied-to user instead of posting
        // to the feed.
        reply.findViewById(R.id.shareplayer_post).performClick();
        runUploader(app);
        // One more row for bo13 and still none for cy13.
        assertEquals(2, server.receivedRows("bo13").size());
        assertTrue(server.receivedRows("cy13").isEmpty());
        assertEquals(ClipStatus.REPLIED, clips.getReceivedClips().get(received).getStatus());
    }

    /** Plays the system's part for the uploader the screen starts, until its queue is drained. */
    static void runUploader(Application app) throws Exception {
        ClipManager clips = ClipManager.getInstance(app);
        Intent started;
        // Polls for up to 20 seconds; other started services are consumed and skipped, and each
        // pass idles the main looper so pending posts that start the uploader can run.
        long end = System.currentTimeMillis() + 20000;
        while ((started = shadowOf(app).getNextStartedService()) == null
                || !ClipUploaderService_.class.getName().equals(started.getComponent().getClassName())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Robolectric does not run started services itself, so the service is built from the
        // started intent and given one start command (flags 0, start id 1).
        Robolectric.buildService(ClipUploaderService_.class, started).create().startCommand(0, 1);
        HostSteps.waitFor(app, () -> clips.getWaitingClips(false).isEmpty());
    }
}
