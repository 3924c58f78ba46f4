/*
 * Tests of the timed player for a clip received in the inbox. The first test uploads a sealed
 * photo from bo15 to al15 on the stub server and refreshes the clip list to learn its id. It then
 * writes the same bytes to a cache file and opens the player on it. The test holds a touch to
 * reveal the clip, lets the timer close the screen, and checks that pausing deletes the file and
 * that the server records the clip as opened. The second test opens a clip of a newer format and
 * closes it through its error dialog.
 */
package com.quaderia.clipchat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.media.MediaReaderTest;
import com.quaderia.clipchat.network.ClipManager;
import com.quaderia.clipchat.network.ServerSession;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.BackendServer;

/** J15: a received clip opened from the inbox. */
@RunWith(RobolectricTestRunner.class)
public class TimedPlayerActivityTest {
    static final BackendServer server = TestServer.get();
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clipIsRevealedWhileTouchedTimedMarkedOpenedAndDeleted() throws Exception {
        // The value addUser returns is the sender's token, used as bo15's credential for the
        // upload below.
        String bo = server.addUser("bo15", "h", "bo15@x.org");
        TestMedia.signIn(app, "al15", server.addUser("al15", "h", "al15@x.org"));
        byte[] sealed = ServerSession.sealedPhoto(app, "bo15");
        ServerSession.upload(bo, "al15", sealed);
        ClipManager clips = ClipManager.getInstance(app);
        clips.refresh();
        // The refresh must fill both the sent and received lists before the received clip's id can
        // be read.
        HostSteps.waitFor(app, () -> clips.sentClips != null && !clips.getReceivedClips().isEmpty());
        // Only one clip was sent to al15, so the first key is its id.
        long id = clips.getReceivedClips().keySet().iterator().next();
        // The player reads a local file, so the same sealed bytes are written into the cache.
        File local = new File(app.getCacheDir(), "clip15");
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write(sealed);
        }

        ActivityController<TimedPlayerActivity_> player = Robolectric.buildActivity(TimedPlayerActivity_.class, new Intent()
                .setData(Uri.parse(local.getPath())).putExtra("ClipChat.Player.Mime", "image/jpeg").putExtra("ClipChat.Player.Sender", "bo15")
                .putExtra("ClipChat.Player.ClipID", id).putExtra("ClipChat.Player.IsFeed", false)).setup();
        TimedPlayerActivity_ a = player.get();
        TextureView texture = a.findViewById(R.id.player_surface);
        // With no real surface on the host, the listener is told by hand that a 320x480 surface is
        // ready.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        View touch = a.findViewById(R.id.player_topview);
        // The down is retried until the view consumes it, so the touch starts only once the player
        // accepts touches.
        HostSteps.waitFor(app, () -> touch.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN)));
        ShadowLooper.idleMainLooper();
        // While the finger is down the preview image is hidden and the clip shows; lifting it
        // brings the preview back.
        assertEquals(View.GONE, a.previewImage.getVisibility());
        touch.dispatchTouchEvent(event(MotionEvent.ACTION_UP));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.previewImage.getVisibility());

        // The timer runs out and closes the screen; leaving deletes the file; "opened" is sent.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(a.isFinishing());
        // Pausing the finishing screen is the step that removes the local file.
        player.pause();
        assertFalse(local.exists());
        // The server row for al15 turns to "opened" once the player reports the view.
        HostSteps.waitFor(app, () -> "opened".equals(server.receivedRows("al15").get(0).get("status")));

        // Without extras the screen closes at once.
        assertTrue(Robolectric.buildActivity(TimedPlayerActivity_.class, new Intent()).create().get().isFinishing());
    }

    /**
     * Down or up events at the same instant and point (5,5), enough for the touch view.
     */
    private static MotionEvent event(int action) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 5, 5, 0);
    }

    @Test
    public void clipOfANewerFormatShowsItsDialogThenCloses() throws Exception {
        // No IsFeed extra is given here, unlike the first test.
        Intent intent = new Intent().setData(Uri.parse(MediaReaderTest.newerVersionClip().getPath()))
                .putExtra("ClipChat.Player.Mime", "image/jpeg").putExtra("ClipChat.Player.Sender", "ann").putExtra("ClipChat.Player.ClipID", 3L);
        final TimedPlayerActivity_ player = Robolectric.buildActivity(TimedPlayerActivity_.class, intent).setup().get();
        // The error dialog appears after reading fails, so the test waits for its fragment tag
        // before pressing its button.
        HostSteps.waitFor(RuntimeEnvironment.getApplication(), () -> player.getSupportFragmentManager().findFragmentByTag("ErrorDialog") != null);
        DialogFragment dialog = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("ErrorDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player.isFinishing());
    }
}
