/*
 * Runs a received video clip end to end. dan15 seals a captioned video with MediaEncryptor and
 * posts it to eve15, eve15's refresh brings it into the inbox, and MediaDownloader fetches,
 * decrypts and thumbnails it. Downloads collects the EventBus events the worker posts: a MediaRef
 * for each finished download and a TimestampHolder for each failure. MediaReader then opens the
 * stored file to check the still, the caption, the text position and the video bytes.
 */
package com.quaderia.clipchat.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.net.Uri;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.MediaRef;
import com.quaderia.clipchat.MediaType;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.TimestampHolder;
import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.db.SentClip;
import com.quaderia.clipchat.media.DiskBitmapCache;
import com.quaderia.clipchat.media.MediaEncryptor;
import com.quaderia.clipchat.media.MediaReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import de.greenrobot.event.EventBus;
import stubserver.BackendServer;

/** J8 and J15, the media part: a received video clip is downloaded, decrypted, thumbnailed and read back. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MediaDownloaderTest {
    static final BackendServer server = TestServer.get();

    /**
     * The onEvent method names are how this EventBus finds the handlers. Events come from the
     * worker, so both lists are CopyOnWriteArrayList, which the test thread can read while the
     * worker adds to them.
     */
    public static class Downloads {
        public final List<MediaRef> done = new CopyOnWriteArrayList<>();
        public final List<Long> failed = new CopyOnWriteArrayList<>();

        public void onEvent(MediaRef ref) {
            done.add(ref);
        }

        public void onEvent(TimestampHolder failure) {
            // Only the value of a failure is kept, and the test expects it to be the id of the
            // clip that failed.
            failed.add(failure.value);
        }
    }

    @Test
    public void receivedClipIsDownloadedDecryptedThumbnailedAndRead() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        String danToken = server.addUser("dan15", "h", "dan15@x.org");
        TestMedia.signIn(app, "eve15", server.addUser("eve15", "h", "eve15@x.org"));

        // Dan's phone seals a captioned video for eve.
        File video = TestMedia.ffmpeg(app, "v.mp4", "-f lavfi -i testsrc=size=320x240:rate=10 -t 1 -pix_fmt yuv420p");
        File still = TestMedia.ffmpeg(app, "s.jpg", "-f lavfi -i testsrc=size=320x240 -frames:v 1");
        File caption = TestMedia.ffmpeg(app, "c.png", "-f lavfi -i color=red:size=64x16 -frames:v 1");
        // The numbers 40 and 60 go to MediaEncryptor along with the caption, and the reader later
        // reports 60 as textYPercent.
        upload(danToken, "eve15", new MediaEncryptor(MediaType.VIDEO, "dan15", Uri.fromFile(video), Uri.fromFile(caption), 40, 60, Uri.fromFile(still)).getEncryptedBytes());

        // Eve's inbox sync brings the clip; the download worker fetches it.
        final ClipManager clips = ClipManager.getInstance(app);
        clips.refresh();
        HostSteps.waitFor(app, () -> !clips.getReceivedClips().isEmpty());
        Clip clip = clips.getReceivedClips().values().iterator().next();
        final Downloads downloads = new Downloads();
        // The listener is registered before the worker starts, so no event posted during the
        // downloads is missed.
        EventBus.getDefault().register(downloads);
        MediaDownloader.getInstance(app).start();
        // A copy without its sender's key cannot be read: it fails, and the worker goes on.
        MediaDownloader.getInstance(app).enqueue(new SentClip(-1L, clip.getSender(), 0, null, null, clip.getLocalPath(), null, false, false, 0));
        MediaDownloader.getInstance(app).enqueue(clip);
        HostSteps.waitFor(app, () -> !downloads.done.isEmpty());
        EventBus.getDefault().unregister(downloads);

        // Exactly one failure is expected, carrying the -1 id of the keyless copy.
        assertEquals(Arrays.asList(-1L), downloads.failed);
        assertEquals(clip.getId().longValue(), downloads.done.get(0).mediaId);
        // The thumbnail is cached under "c" followed by the clip id.
        assertNotNull(DiskBitmapCache.getInstance(app).get("c" + clip.getId()));
        MediaReader reader = new MediaReader(downloads.done.get(0).uri, clip.getLocalPath(), clip.getCaption());
        // The still was made 320 by 240, so upright its width is the former height, 240.
        assertEquals(240, reader.getBitmap().getWidth()); // the still, turned upright
        assertEquals(64, reader.getThumbnail().getWidth()); // the caption overlay
        assertEquals(60, reader.textYPercent);
        byte[] plain = reader.decryptMedia(reader.mediaUri);
        byte[] mp4 = Files.readAllBytes(video.toPath());
        // The decrypted media ends with the original mp4 after whatever the container puts first,
        // so only the last mp4.length bytes are compared.
        assertArrayEquals(mp4, Arrays.copyOfRange(plain, plain.length - mp4.length, plain.length));
    }

    /** Posts the sealed clip as the uploader does (a video part and the recipients). */
    private static void upload(String token, String to, byte[] blob) throws Exception {
        // This uses the same multipart shape as ServerSession.upload, but the media goes in a part
        // named video with a video/mp4 type before the to_users part. The boundary BB must match
        // the one in the Content-Type header.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/v2/cc/upload").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("X-Clipchat-Auth-Token", token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BB");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write("--BB\r\nContent-Disposition: form-data; name=\"video\"; filename=\"f.mp4\"\r\nContent-Type: video/mp4\r\n\r\n".getBytes());
        body.write(blob);
        body.write(("\r\n--BB\r\nContent-Disposition: form-data; name=\"to_users\"; filename=\"users.txt\"\r\n\r\n" + to + "\r\n--BB--").getBytes());
        try (OutputStream os = c.getOutputStream()) {
            body.writeTo(os);
        }
        // Any other status fails the test here rather than later, in the inbox wait.
        assertEquals(200, c.getResponseCode());
    }
}
