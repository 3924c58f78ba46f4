/*
 * Robolectric tests of the preview shown after a capture. The first test loads a still made with
 * ffmpeg, mirrors it by a double tap, adds a caption through a dialog, drags it, checks that it is
 * burned into the image sent to the friend picker, and discards the still on back. It then opens a
 * clip that must loop and be mirrored. The second test checks that the caption dialog survives a
 * recreate and that an unwritable caption sends nothing. The helpers read private fields by
 * reflection and find the dialog's text box.
 */
package com.quaderia.clipchat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.ui.AspectCorrectedSurfaceView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J12: the preview after a capture. */
@RunWith(RobolectricTestRunner.class)
public class SharingPlayerActivityTest {
    static {
        // Called only so the shared stub server is running before any test; the returned server is
        // not kept.
        TestServer.get();
    }

    @Test
    public void stillIsMirroredCaptionedBurnedInAndDiscardedAndClipLoops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 64x96 red frame whose left 32 columns are filled blue, so pixel (1,1) is blue while
        // the still is unmirrored.
        File photo = TestMedia.ffmpeg(app, "p.jpg", "-f lavfi -i color=red:s=64x96 -vf drawbox=w=32:h=96:c=blue:t=fill -frames:v 1");
        SharingPlayerActivity_ a = Robolectric.buildActivity(SharingPlayerActivity_.class, new Intent().setData(Uri.fromFile(photo))
                .putExtra("Sharing.MimeType", "image/jpeg").putExtra("Sharing.VideoFlipped", false)).setup().get();
        assertEquals(View.VISIBLE, a.stillImage.getVisibility());
        // A blue channel above 200 at (1,1) shows the left half is still on the left, so no
        // mirroring has happened yet.
        assertTrue(Color.blue(a.previewBitmap.getPixel(1, 1)) > 200);
        Bitmap shown = a.previewBitmap;

        // A double tap mirrors the still.
        long t = SystemClock.uptimeMillis();
        // Down, up 10 ms later, then a second down 100 ms after the first: the second down
        // completes the double tap, so no final up is needed.
        a.captionView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        a.captionView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        a.captionView.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // (The host's graphics leave a mirrored copy blank, so only the swap is checked.)
        assertNotSame(shown, a.previewBitmap);
        // The replaced bitmap must be recycled, not merely dropped.
        assertTrue(shown.isRecycled());
        ShadowLooper.idleMainLooper();

        // Caption written, then dragged down.
        a.findViewById(R.id.shareplayer_edit).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(dialog.getWindow().getDecorView()).setText("hi there");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("hi there", a.captionView.getText());
        int y = a.captionView.getYPercent();
        // The move starts at y=100 and a batched point ends it at y=60, a 40-pixel drag toward the
        // top, so the caption's y percent must shrink.
        MotionEvent move = MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, 5, 100, 0);
        move.addBatch(t + 610, 5, 60, 1, 1, 0);
        // The down at y=100 starts the drag before the move is sent.
        a.captionView.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 500, MotionEvent.ACTION_DOWN, 5, 100, 0));
        a.captionView.dispatchTouchEvent(move);
        assertTrue(a.captionView.getYPercent() < y);

        // Burned into the still handed to the friend picker.
        a.findViewById(R.id.shareplayer_dm).performClick();
        Intent send = shadowOf(a).getNextStartedActivity();
        // The caption image travels as a file URI extra; decoding it from disk shows it was
        // written with the caption view's width.
        Bitmap burned = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra("SendFriends.TextUri")).getPath());
        assertEquals(a.captionView.getWidth(), burned.getWidth());
        // The caption goes only as the burned image, with no separate position extra.
        assertFalse(send.hasExtra("SendFriends.TextX"));

        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Backing out must also delete the captured still.
        assertFalse(photo.exists());

        // A clip is looped, mirrored for the front camera.
        Uri clip = Uri.fromFile(TestMedia.ffmpeg(app, "v.mp4", "-f lavfi -i testsrc=d=1:s=64x48"));
        // Registers a 1000 ms duration with no preparation delay for this URI, because the shadow
        // player rejects a data source with no registered media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        a = Robolectric.buildActivity(SharingPlayerActivity_.class, new Intent().setData(clip)
                .putExtra("Sharing.MimeType", "video/mp4").putExtra("Sharing.VideoFlipped", true)).setup().get();
        assertEquals(View.GONE, a.stillImage.getVisibility());
        // The front-camera flag is shown as a horizontal flip of the video view, a scale of -1.
        assertEquals(-1f, a.videoSurface.getScaleX(), 0f);
        // The host never creates a real surface, so one is made, attached and announced to the
        // listener by hand, as the system would when the view is laid out.
        TextureView texture = (TextureView) ((AspectCorrectedSurfaceView) a.videoSurface).getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 64, 48);
        ShadowLooper.idleMainLooper();
        // Reads the activity's private player, then the MediaPlayer inside that VideoPlayer, both
        // by reflection.
        MediaPlayer player = (MediaPlayer) field(field(a, SharingPlayerActivity.class, "player"), com.quaderia.clipchat.render.VideoPlayer.class, "player");
        assertTrue(player.isLooping());
        assertTrue(player.isPlaying());
    }

    @Test
    public void captionDialogSurvivesARotationAndAFullCacheSendsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A plain red still; only the caption and sending are checked here.
        File photo = TestMedia.ffmpeg(app, "p2.jpg", "-f lavfi -i color=red:s=64x96 -frames:v 1");
        ActivityController<SharingPlayerActivity_> c = Robolectric.buildActivity(SharingPlayerActivity_.class, new Intent()
                .setData(Uri.fromFile(photo)).putExtra("Sharing.MimeType", "image/jpeg").putExtra("Sharing.VideoFlipped", false)).setup();
        // The dialog is opened before the recreate, so the dialog found afterwards must have been
        // restored by the new activity.
        c.get().findViewById(R.id.shareplayer_edit).performClick();
        ShadowLooper.idleMainLooper();
        c.recreate();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(dialog.getWindow().getDecorView()).setText("kept");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("kept", c.get().captionView.getText());

        // The caption file cannot be written (its cache folder is taken by a file): nothing is sent.
        assertTrue(new File(app.getCacheDir(), "o").createNewFile());
        c.get().findViewById(R.id.shareplayer_dm).performClick();
        c.get().findViewById(R.id.shareplayer_post).performClick();
        // Lets 500 ms of delayed main-thread work run between the two post taps.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        c.get().findViewById(R.id.shareplayer_post).performClick();
        // Neither send button started an activity and the screen stays open.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertFalse(c.get().isFinishing());
    }

    /**
     * Reads a declared field of class c, private or not, from o; a missing name throws
     * NoSuchFieldException.
     */
    private static Object field(Object o, Class<?> c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Depth-first search returning the first EditText in child order, or null when the tree has
     * none.
     */
    private static EditText firstEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        // The instanceof check in the condition makes a view that is not a group loop zero times.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }
}
