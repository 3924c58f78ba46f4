/*
 * Drives the inbox page of the main screen against the stub backend, then checks thumbnail reuse
 * in the sent-clip adapter on its own. The first test seeds one clip in each direction plus a
 * failed local upload and opens the page. It then checks the received list, the sent list, retry
 * by tap, and the long-press options follow, unfollow, report, block and delete. option() reaches
 * the dialogs through the support fragment manager of the main field, which the first test sets.
 * The second test builds rows by hand to check that a reused row does not keep a cached image.
 */
package com.quaderia.clipchat.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.activities.MainActivity_;
import com.quaderia.clipchat.activities.TimedPlayerActivity_;
import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.db.ClipSummary;
import com.quaderia.clipchat.db.DraftClip;
import com.quaderia.clipchat.friends.FriendsService;
import com.quaderia.clipchat.media.BitmapCache;
import com.quaderia.clipchat.network.ClipManager;
import com.quaderia.clipchat.network.ServerSession;
import com.quaderia.clipchat.services.ClipUploaderService_;

import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;

/** J8 from the inbox page of the main screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    static final BackendServer server = TestServer.get();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the first test, and option() depends on it, so option() cannot be used before
     * the activity is built.
     */
    MainActivity_ main;

    static String name(ListView list, int i) {
        // Inflates a fresh row for position i, passing no view to reuse, and reads its nickname;
        // status does the same for the status text.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.inbox_nickname)).getText().toString();
    }

    static String status(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.inbox_status)).getText().toString();
    }

    /** Long-presses row i, then taps the option with this id and confirms its dialog (if any) under that tag. */
    void option(ListView list, int i, int option, String confirmTag) {
        // The long-press gets a null view and the row's own item id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, i, list.getAdapter().getItemId(i));
        // Executing pending transactions adds the clipAction dialog right away; without it
        // findFragmentByTag could return null.
        main.getSupportFragmentManager().executePendingTransactions();
        DialogFragment options = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("clipAction");
        options.getDialog().findViewById(option).performClick();
        // Run again so a confirmation dialog opened by the option exists before it is looked up.
        main.getSupportFragmentManager().executePendingTransactions();
        if (confirmTag != null) {
            DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(confirmTag);
            ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }

    @Test
    public void inboxShowsClipsMarksDeliveredRetriesAndActsOnOptions() throws Exception {
        String ivy = server.addUser("ivy8", "h", "ivy8@x.org");
        String ike = server.addUser("ike8", "h", "ike8@x.org");
        ServerSession.upload(ike, "ivy8", ServerSession.sealedPhoto(app, "ike8"));
        ServerSession.upload(ivy, "ike8");
        TestMedia.signIn(app, "ivy8", ivy);
        final ClipManager clips = ClipManager.getInstance(app);
        // A local waiting clip to ike8. It is then fetched back, pinned and saved, and the sent
        // list below shows it with the error status.
        clips.addWaitingClip("/x.jpg", false, "image/jpeg", "/x.jpg", 0, 0, "ivy8", new ArrayList<>(Arrays.asList("ike8")), null);
        ClipSummary failed = clips.getWaitingClips(true).get(0);
        failed.setPinned(true);
        clips.saveWaitingClip(failed);

        main = Robolectric.buildActivity(MainActivity_.class, new Intent().putExtra("MainActivity.OpenPage", 1)).setup().get();
        InboxFragment inbox = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InboxFragment) inbox = (InboxFragment) f;
        }
        final ListView received = inbox.messageList, sent = inbox.sentList;
        HostSteps.waitFor(app, () -> received.getAdapter() != null && received.getAdapter().getCount() == 1
                && "delivered".equals(server.receivedRows("ivy8").get(0).get("status")));
        assertEquals("ike8", name(received, 0));
        received.performItemClick(null, 0, received.getAdapter().getItemId(0));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(TimedPlayerActivity_.class.getName(), play.getComponent().getClassName());
        assertEquals("ike8", play.getStringExtra("ClipChat.Player.Sender"));
        // Both sent rows go to ike8: the uploaded clip and the failed local one. Names cannot tell
        // them apart, so the failed row is found by type.
        assertEquals(2, sent.getAdapter().getCount());
        assertEquals("ike8", name(sent, 0));
        assertEquals("ike8", name(sent, 1));

        // The failed upload is retried by a tap.
        int row = sent.getAdapter().getItem(0) instanceof PendingClip ? 0 : 1;
        assertEquals(app.getString(R.string.inbox_error), status(sent, row));
        sent.performItemClick(null, row, sent.getAdapter().getItemId(row));
        // The tap clears the pinned flag and starts the uploader service, and both are checked,
        // through the stored clip and the started-service queue.
        assertFalse(clips.getWaitingClip(failed.getId()).getPinned());
        assertEquals(ClipUploaderService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        option(received, 0, R.id.dialog_clip_follow_friend, null);
        HostSteps.waitFor(app, () -> server.friendsOf("ivy8").contains("ike8") && FriendsService.getInstance(app).isFollowing("ike8"));
        // A follow on a user already followed removes them, so the removeUser confirmation is
        // pressed.
        option(received, 0, R.id.dialog_clip_follow_friend, "removeUser");
        HostSteps.waitFor(app, () -> !server.friendsOf("ivy8").contains("ike8"));
        option(received, 0, R.id.dialog_clip_report_user, "reportUser");
        // The stub server keeps reports in a private field, read here by reflection. Each entry is
        // "ivy8:" followed by the clip's item id.
        final Field reports = BackendServer.class.getDeclaredField("reports");
        reports.setAccessible(true);
        HostSteps.waitFor(app, () -> { try { return ((List<?>) reports.get(server)).contains("ivy8:" + received.getAdapter().getItemId(0)); } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        // Following again before blocking means the block is applied to a followed user.
        option(received, 0, R.id.dialog_clip_follow_friend, null);
        HostSteps.waitFor(app, () -> server.friendsOf("ivy8").contains("ike8") && FriendsService.getInstance(app).isFollowing("ike8"));
        option(received, 0, R.id.dialog_clip_block_user, "blockUser");
        HostSteps.waitFor(app, () -> server.blockedBy("ivy8").contains("ike8"));
        // Delete needs no confirmation, and it must empty both the server rows and the list.
        option(received, 0, R.id.dialog_clip_delete, null);
        HostSteps.waitFor(app, () -> server.receivedRows("ivy8").isEmpty() && received.getAdapter().getCount() == 0);
    }

    @Test
    public void reusedRowReloadsItsThumbnailAfterAMemoryHit() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = new ListView(activity);
        // LinkedHashMap keeps insertion order, ids 1 then 2, while the adapter shows the newest
        // first.
        LinkedHashMap<Long, Clip> clips = new LinkedHashMap<>();
        for (long id = 1; id <= 2; id++) {
            DraftClip clip = new DraftClip(id);
            clip.setTimestamp(id);
            clip.setLocalPath("image/jpeg");
            clip.setRead(false);
            clip.setStatusCode(0);
            clips.put(id, clip);
        }
        BitmapCache cache = new BitmapCache(activity);
        // An 8x8 bitmap under key c2 is the in-memory hit for clip 2, and clip 1 has no entry.
        cache.put("c2", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // With null and an empty pending list, only the two draft clips become rows.
        SentClipAdapter adapter = new SentClipAdapter(activity, list, null, cache, clips, new ArrayList<ClipSummary>());
        // Newest first: row 0 is clip 2 (in memory), row 1 is clip 1.
        View row = adapter.getView(1, null, list);
        ImageView thumbnail = ((ViewHolder) row.getTag()).thumbnailView;
        // Binding the row to clip 2 takes the cached bitmap. Rebinding it to clip 1 must replace
        // that drawable, or the row would keep showing the other clip's image.
        adapter.getView(0, row, list);
        Drawable clip2 = thumbnail.getDrawable();
        adapter.getView(1, row, list);
        assertNotSame(clip2, thumbnail.getDrawable());
    }
}
