/*
 * Simulates push messages reaching the app. It checks that each one is stored, applied to clip
 * status, and folded into one summary notification with id 199, and that dismissing the summary
 * clears the stored notifications. Two users each upload a photo clip over REST so the pushes
 * refer to real message ids. Each push is a broadcast followed by waits on the database and the
 * summary's event count, since the receiver works off the main thread. The clearing service is
 * then run by hand from the intent the dismissal queued.
 */
package com.quaderia.clipchat.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.db.ClipStatus;
import com.quaderia.clipchat.db.dao.DaoSession;
import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.services.ClearNotificationsService_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    static {
        // Runs when the class loads, before send reads the clipchat.rest.url property.
        TestServer.get();
    }

    @Test
    public void pushesAreStoredShownAppliedAndClearedOnDismiss() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        String myToken = TestServer.get().addUser("pushme", "pw", "pushme@example.org");
        String palToken = TestServer.get().addUser("pushpal", "pw", "pushpal@example.org");
        TestMedia.signIn(app, "pushme", myToken);
        // sent goes from this user to pushpal and received comes from pushpal, so the pushes below
        // can name one clip in each direction.
        final long sent = send(myToken, "pushpal");
        final long received = send(palToken, "pushme");
        final DaoSession db = Database.getSession();
        final ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // Each step waits for its summary, as the receiver handles every push on its own thread.
        push(app, "message_delivered", received, "sender", "pushpal"); // a new clip: the inbox is refreshed
        // One delivered push must leave both clips in the local tables and post the summary before
        // the test goes on.
        HostSteps.waitFor(app, () -> db.getReceivedClipDao().load(received) != null && db.getSentClipDao().load(sent) != null
                && shown.getNotification(199) != null);
        push(app, "message_opened", sent, "recipient", "pushpal");
        // summary(shown, 2) counts events, and each push adds one, so the expected count rises to
        // 2, 3 and 4 in turn.
        HostSteps.waitFor(app, () -> db.getSentClipDao().load(sent).getStatus() == ClipStatus.OPENED && summary(shown, 2));
        // After a received clip, the summary's tap opens the sent clips of the newer event.
        assertTrue(shadowOf(shown.getNotification(199).contentIntent).getSavedIntent().getBooleanExtra("MainActivity.OpenPage.Outbox", false));
        push(app, "screenshoted", sent, "recipient", "pushpal");
        HostSteps.waitFor(app, () -> db.getSentClipDao().load(sent).getStatus() == ClipStatus.SCREENSHOT_TAKEN && summary(shown, 3));
        push(app, "friend_added", null, "username", "pushpal");
        HostSteps.waitFor(app, () -> summary(shown, 4));

        Notification summary = shown.getNotification(199);
        assertEquals(4, db.getReceivedNotificationDao().count());
        // The title follows the newest event, the friend_added push.
        assertEquals("New follower", summary.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        CharSequence[] lines = summary.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        // Lines run newest first: 0 is friend_added, 1 the screenshot, 2 the opened event and 3
        // the first delivered clip.
        assertEquals("pushpal took a screenshot of your direct message.", lines[1].toString());
        assertEquals("pushpal sent you a direct message.", lines[3].toString());

        // Dismissing it starts the clearing service.
        summary.deleteIntent.send();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ClearNotificationsService_.class.getName(), started.getComponent().getClassName());
        // The shadow only records the service start, so the service is built and started here,
        // with flags 0 and start id 1.
        Robolectric.buildService(ClearNotificationsService_.class, started).create().startCommand(0, 1);
        HostSteps.waitFor(app, () -> db.getReceivedNotificationDao().count() == 0);
    }

    /**
     * String.valueOf turns a missing big title into "null", so the check returns false instead of
     * throwing. With events 3 it expects "3 new events".
     */
    private static boolean summary(ShadowNotificationManager shown, int events) {
        Notification n = shown.getNotification(199);
        return n != null && (events + " new events").equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE_BIG)));
    }

    /** The push host delivering one message to the app. */
    private static void push(Context context, String event, Long messageId, String key, String username) {
        // The push broadcast action. message_id travels as a string and is left out for events
        // with no clip, such as friend_added.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("event", event);
        if (messageId != null) {
            intent.putExtra("message_id", String.valueOf(messageId));
        }
        intent.putExtra(key, username);
        context.sendBroadcast(intent);
        // Idling the main looper runs the queued main-thread work, the broadcast delivery among
        // it, before the caller starts waiting.
        ShadowLooper.idleMainLooper();
    }

    /** The sender's app uploading a photo clip to one recipient; returns the server's message id. */
    private static long send(String token, String to) throws Exception {
        // The REST base URL comes from a system property, and the token goes in the auth header.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("clipchat.rest.url") + "/v2/cc/upload")
                .openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("X-Clipchat-Auth-Token", token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        // Boundary b separates a photo part holding the four bytes JPEG from a to_users part
        // naming the recipient, and the closing --b-- ends the form.
        String body = "--b\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"p\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\nJPEG\r\n--b\r\nContent-Disposition: form-data; name=\"to_users\"\r\n\r\n"
                + to + "\r\n--b--\r\n";
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        InputStream in = c.getInputStream();
        // Takes the first message_id number in the response, and with no match the assertion
        // fails. A reply holding "message_id":42 gives 42.
        Matcher m = Pattern.compile("\"message_id\":(\\d+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(m.find());
        return Long.parseLong(m.group(1));
    }
}
