/*
 * Robolectric tests for the promote dialog that follows a feed post, and for the upload gate it
 * opens when the media cannot be read. The first test posts a photo from the preview, which starts
 * the dialog for a result. It rebuilds the dialog from that same intent and clicks every share
 * button, checking which package each send targets and the promo image shared through the file
 * provider. It then cancels back to the preview, drains the uploader, and repeats the image check
 * for a video whose first frame is served by the shadow frame reader. Both tests share one static
 * stub backend and the static uploader gate.
 */
package com.quaderia.clipchat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.services.ClipUploaderService;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

import stubserver.BackendServer;

/** J14: a clip posted to the feed from the preview, then promoted to each target app. */
@RunWith(RobolectricTestRunner.class)
public class PromotePostDialogActivityTest {
    /**
     * Held statically, so both tests talk to the same stub backend; each test uses its own
     * usernames so their rows never mix.
     */
    static final BackendServer server = TestServer.get();
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void feedPostIsUploadedAndPromoImageGoesToEachApp() throws Exception {
        TestMedia.signIn(app, "al14", server.addUser("al14", "h", "al14@x.org"));
        // The three target packages are registered as installed, so the dialog finds an app behind
        // each of its share buttons.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (String pkg : new String[] {"com.instagram.android", "com.facebook.katana", "com.twitter.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            pm.installPackage(info);
        }
        // Only the com.twitter.android package is made to answer a plain-text ACTION_SEND, through
        // an activity named Compose.
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "Compose";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);

        // Post a photo to the feed: the first tap asks, the second posts and opens the promote dialog.
        File photo = TestMedia.ffmpeg(app, "p14.jpg", "-f lavfi -i color=red:s=240x320 -frames:v 1");
        SharingPlayerActivity_ preview = Robolectric.buildActivity(SharingPlayerActivity_.class, new Intent().setData(Uri.fromFile(photo))
                .putExtra("Sharing.MimeType", "image/jpeg").putExtra("Sharing.VideoFlipped", false)).setup().get();
        preview.findViewById(R.id.shareplayer_post).performClick();
        // Half a second of main-looper time between the taps, so the second tap is taken as its
        // own tap and not as part of the first.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        preview.findViewById(R.id.shareplayer_post).performClick();
        // The promote dialog is started for a result with request code 1; the same intent is used
        // again below to build the dialog and to hand the result back.
        ShadowActivity.IntentForResult promote = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(1, promote.requestCode);

        // Built from the exact intent the preview sent, so the dialog gets the preview's data URI
        // and extras.
        PromotePostDialogActivity_ a = Robolectric.buildActivity(PromotePostDialogActivity_.class, promote.intent).setup().get();
        // The two arrays pair by index, and the order differs from the install order, so each
        // button is checked against its own package.
        String[] apps = {"com.instagram.android", "com.twitter.android", "com.facebook.katana"};
        int[] buttons = {R.id.promote_dialog_share_ig, R.id.promote_dialog_share_tw, R.id.promote_dialog_share_fb};
        for (int i = 0; i < apps.length; i++) {
            a.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the intent, so each click needs exactly one read;
            // otherwise the next pass would see the wrong intent.
            Intent share = shadowOf(a).getNextStartedActivity();
            assertEquals(apps[i], share.getPackage());
            assertPromoImage((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // These two buttons go through the system chooser; the send intent carrying the image sits
        // inside it as EXTRA_INTENT.
        for (int button : new int[] {R.id.promote_dialog_share_em, R.id.promote_dialog_share_ot}) {
            a.findViewById(button).performClick();
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertPromoImage((Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Answering the preview's request with RESULT_CANCELED shows that closing the dialog
        // without promoting still sends the preview on to the main screen.
        shadowOf(preview).receiveResult(promote.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity_.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());

        // The feed row only exists after the uploader service the preview started has run and
        // emptied its queue.
        SendFriendsActivityTest.runUploader(app);

        assertEquals("image/jpeg", server.feedRows("al14").get(0).get("media_type"));

        // A video gets its promo image from its first frame (the host's frame reader; the app
        // falls back to it while its ffmpeg is not unpacked yet).
        File clip = TestMedia.ffmpeg(app, "v14.mp4", "-f lavfi -i testsrc=s=320x240:r=10 -t 1 -pix_fmt yuv420p");
        // Every file descriptor the app opens is mapped to the key v14, so the frame registered
        // below matches whatever descriptor the dialog reads the clip through.
        DataSource.setFileDescriptorTransform((fd, offset) -> "v14");
        File frame = TestMedia.ffmpeg(app, "f14.jpg", "-i " + clip.getPath() + " -frames:v 1");
        // Registers the clip's first frame, taken by ffmpeg, at time 0 as the frame the shadow
        // retriever returns for that key.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("v14"), 0, BitmapFactory.decodeFile(frame.getPath()));
        // This dialog is opened directly, with the Promote extras for a back-camera video, and not
        // through the preview.
        a = Robolectric.buildActivity(PromotePostDialogActivity_.class, new Intent().setData(Uri.fromFile(clip))
                .putExtra("Promote.MediaType", "video/mp4").putExtra("Promote.FrontCamera", false)).setup().get();
        a.findViewById(R.id.promote_dialog_share_ot).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertPromoImage((Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the host's decoder, which rejects a broken file
    public void aPhotoThatDoesNotDecodeOpensTheUploaderGate() throws Exception {
        File photo = new File(app.getCacheDir(), "bad14.jpg");
        // Three bytes, which the native decoder rejects as an image.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // Closed first so the test can see that the dialog opens it again.
        ClipUploaderService.gate.close(); // as the preview does for a feed post
        PromotePostDialogActivity_ a = Robolectric.buildActivity(PromotePostDialogActivity_.class, new Intent().setData(Uri.fromFile(photo))
                .putExtra("Promote.MediaType", "image/jpeg").putExtra("Promote.FrontCamera", false)).setup().get();
        // get() waits for the dialog's media preparation; it resolves to null when the photo
        // cannot be decoded.
        assertNull(a.mediaUriFuture.get());
        // A daemon thread, so a gate left closed cannot keep the test JVM from exiting.
        Thread uploader = new Thread(ClipUploaderService.gate::block); // waits as the uploader does
        uploader.setDaemon(true);
        uploader.start();
        // Waits up to five seconds; a thread still alive afterwards means block() never returned
        // and the gate stayed closed.
        uploader.join(5000);
        assertFalse(uploader.isAlive());
    }

    /** Portrait, 920 wide (made from the 320x240 or 240x320 source). */
    private static void assertPromoImage(Uri uri) {
        // Handed on through the file provider, so the file itself stays private.
        assertEquals("content://com.quaderia.clipchat.files/files/clipchat.jpg", uri.toString());
        // Decodes the file behind the content URI straight from the app's private files directory.
        Bitmap promo = BitmapFactory.decodeFile(RuntimeEnvironment.getApplication().getFileStreamPath("clipchat.jpg").getPath());
        assertEquals(920, promo.getWidth());
        assertTrue(promo.getHeight() > promo.getWidth());
    }
}
