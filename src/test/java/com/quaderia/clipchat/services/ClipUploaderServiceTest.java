/*
 * Checks ClipUploaderService_ draining the waiting clips that ClipManager.addWaitingClip queues.
 * runUploader starts the service, hands its intent to a Robolectric-built service and waits until
 * the waiting list is empty. The first test sends a photo and a captioned video to bob13 and finds
 * both on the server and in sentClips. The second sends to an empty name and expects the clip to
 * be dropped, with its source file deleted.
 */
package com.quaderia.clipchat.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.db.DraftClip;
import com.quaderia.clipchat.network.ClipManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.BackendServer;

/** J13, the service's part: waiting clips queued as the preview queues them, then uploaded by the service. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ClipUploaderServiceTest {
    static final BackendServer server = TestServer.get();
    /**
     * app and clips are fields so that runUploader and both tests use the same application and
     * manager.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final ClipManager clips = ClipManager.getInstance(app);

    @Test
    public void photoAndCaptionedVideoAreEncryptedUploadedAndStoredAsSent() throws Exception {
        server.addUser("bob13", "h", "bob13@x.org");
        TestMedia.signIn(app, "ann13", server.addUser("ann13", "h", "ann13@x.org"));
        File photo = TestMedia.ffmpeg(app, "p.jpg", "-f lavfi -i testsrc=size=320x240 -frames:v 1");
        File video = TestMedia.ffmpeg(app, "v.mp4", "-f lavfi -i testsrc=size=320x240:rate=10 -t 1 -pix_fmt yuv420p");
        File caption = TestMedia.ffmpeg(app, "c.png", "-f lavfi -i color=red:size=64x16 -frames:v 1");
        // The photo path is passed both as the file and in the caption position, with text
        // positions 0. The video gets the caption PNG and positions 40 and 60.
        clips.addWaitingClip(photo.getPath(), false, "image/jpeg", photo.getPath(), 0, 0, "ann13", new ArrayList<>(Arrays.asList("bob13")), null);
        clips.addWaitingClip(video.getPath(), false, "video/mp4", caption.getPath(), 40, 60, "ann13", new ArrayList<>(Arrays.asList("bob13")), null);
        runUploader();

        HashSet<Object> types = new HashSet<>();
        // Every clip bob13 received must appear in ann13's sentClips under its message_id as a
        // DraftClip, which links the server rows to the local sent records.
        for (Map<String, Object> row : server.receivedRows("bob13")) {
            types.add(row.get("media_type"));
            assertTrue(clips.sentClips.get((Long) row.get("message_id")) instanceof DraftClip);
        }
        // Both media types must have reached bob13.
        assertEquals(new HashSet<>(Arrays.asList("image/jpeg", "video/mp4")), types);
        assertTrue(clips.getWaitingClips(true).isEmpty());
        // The recorded video file is deleted once its clip is uploaded.
        assertFalse(video.exists());
    }

    @Test
    public void clipTheServerRefusesWithCode125IsDropped() throws Exception {
        TestMedia.signIn(app, "ann125", server.addUser("ann125", "h", "ann125@x.org"));
        File photo = TestMedia.ffmpeg(app, "p.jpg", "-f lavfi -i testsrc=size=320x240 -frames:v 1");
        // No recipient name: the server answers {"code":125}.
        clips.addWaitingClip(photo.getPath(), false, "image/jpeg", photo.getPath(), 0, 0, "ann125", new ArrayList<>(Arrays.asList("")), null);
        runUploader();

        assertTrue(clips.getWaitingClips(true).isEmpty());
        // The refused clip's photo is deleted too, so a 125 refusal ends the clip rather than
        // keeping it for another try.
        assertFalse(photo.exists());
    }

    /** Starts the service as the preview does, and plays the system's part until the queue is drained or failed. */
    private void runUploader() throws Exception {
        // Robolectric records the startService call but does not run the service. The started
        // intent is therefore fetched, and the service is created and given a start command by
        // hand.
        app.startService(new Intent(app, ClipUploaderService_.class));
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ClipUploaderService_.class, started).create().startCommand(0, 1);
        // The wait is on getWaitingClips(false); each test then checks getWaitingClips(true)
        // itself.
        HostSteps.waitFor(app, () -> clips.getWaitingClips(false).isEmpty());
    }
}
