/*
 * Drives a message status through the app's task queue against the shared in-process backend. It
 * first seeds a sender, a receiver and one received message over HTTP, then signs the receiver in
 * through AccountManager. With no network, it queues an OPENED status and runs a commit on a
 * worker thread, which must fail and leave a retry alarm. The queue's static instance is then
 * cleared by reflection so the task has to come back from storage. Finally the alarm's saved
 * intent starts CommitStatusService_ with the network restored, and the server row must turn
 * "opened" and the queue empty.
 */
package com.quaderia.clipchat.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.db.ClipStatus;
import com.quaderia.clipchat.network.queue.MessageStatusTask;
import com.quaderia.clipchat.network.queue.TaskQueue;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.BackendServer;

/** J22: a queued status is sent by CommitStatusService_, retried after a network error, and kept on file. */
@RunWith(RobolectricTestRunner.class)
public class CommitStatusServiceTest {
    /**
     * Static, so every test in this class talks to the same server, and users added here stay on
     * it afterwards.
     */
    static final BackendServer server = TestServer.get();

    @Test
    public void queuedStatusSurvivesNetworkErrorAndNewQueue() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // addUser returns a fresh auth token, not the name; amy's token is later stored in
        // AccountManager so the app calls the server as amy22.
        String amy = server.addUser("amy22", "h", "amy22@x.org");
        String bob = server.addUser("bob22", "h", "bob22@x.org");
        // bob22 sends one photo to amy22, which gives amy22 exactly one received row; its
        // message_id is what the queued status refers to.
        upload(bob, "amy22");
        // receivedRows lists newest first, so index 0 is that single message; the id is cast
        // through Number before longValue.
        long id = ((Number) server.receivedRows("amy22").get(0).get("message_id")).longValue();
        Account account = new Account("amy22", app.getString(R.string.account_type));
        // The account password matches the one given to addUser, and the token set next is amy's
        // server token, so the app can authenticate without a login call.
        AccountManager.get(app).addAccountExplicitly(account, "h", null);
        AccountManager.get(app).setAuthToken(account, account.type, amy);
        // Let the app start's push registration go first.
        HostSteps.waitFor(app, () -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("GCMTokenRegistered", false)
                && TaskQueue.getInstance(app).size() == 0);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same connection can be put back before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network info, the commit below is expected to fail, as the assertions
        // after it check.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        TaskQueue.enqueue(app, new MessageStatusTask(id, ClipStatus.OPENED));
        // A sync first commits the queue and waits for the run, which fails and asks for a retry.
        final AtomicReference<Boolean> committed = new AtomicReference<Boolean>();
        // commitNow runs off the test thread and hands its Boolean back through the
        // AtomicReference; null means it has not returned yet, which is what the wait below polls
        // on.
        new Thread(() -> committed.set(CommitStatusService.commitNow(app))).start();
        HostSteps.waitFor(app, () -> committed.get() != null);
        assertFalse(committed.get());
        // A pending alarm is the retry the failed run asked for; its PendingIntent supplies the
        // intent used to start the service later.
        assertNotNull(alarms.peekNextScheduledAlarm());
        // The row is still "available", so nothing reached the backend during the failed run.
        assertEquals("available", server.receivedRows("amy22").get(0).get("status"));

        // A new queue instance, as after a restart, reads the task from its file.
        Field instance = TaskQueue.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field makes the next getInstance build a new queue; its head must
        // print as the task queued above, with the same message id.
        instance.set(null, null);
        assertEquals("MessageStatusTask [" + id + "] OPENED", TaskQueue.getInstance(app).peek().toString());

        // The retry alarm goes off once the network is back.
        shadowOf(cm).setActiveNetworkInfo(online);
        // Builds CommitStatusService_ with the exact intent saved in the retry alarm's
        // PendingIntent, as if the alarm had fired; startCommand(0, 1) passes no flags and start
        // id 1.
        Robolectric.buildService(CommitStatusService_.class, shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent())
                .create().startCommand(0, 1);
        HostSteps.waitFor(app, () -> "opened".equals(server.receivedRows("amy22").get(0).get("status")));
        // Both waits are needed: the status must reach the server and the task must then be taken
        // off the queue.
        HostSteps.waitFor(app, () -> TaskQueue.getInstance(app).size() == 0);
    }

    /**
     * Posts a minimal upload as the holder of token, a photo part holding the four bytes "blob"
     * and a to_users part naming the recipient; any response other than 200 fails the test.
     */
    private static void upload(String token, String to) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/v2/cc/upload").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("X-Clipchat-Auth-Token", token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BB");
        // Each part ends in CRLF before the next --BB and the body closes with --BB--, matching
        // the boundary BB declared in the Content-Type header above.
        String body = "--BB\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"p.jpg\"\r\n\r\nblob\r\n"
                + "--BB\r\nContent-Disposition: form-data; name=\"to_users\"; filename=\"users.txt\"\r\n\r\n" + to + "\r\n--BB--";
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }
}
