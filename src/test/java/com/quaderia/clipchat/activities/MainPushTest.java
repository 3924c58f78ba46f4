/*
 * Opens the main screen on its inbox page, delivers a push broadcast for a clip that the server
 * already holds, and waits for a notification and for the sender's clip in the inbox list. It then
 * stops and restarts the activity, finds the ClearNotificationsService_ start among the recorded
 * service starts and runs that service. Finally it waits until the stored received notifications
 * count zero.
 */
package com.quaderia.clipchat.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.network.ServerSession;
import com.quaderia.clipchat.services.ClearNotificationsService_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.BackendServer;

/** J21 from the user's side: a push while the main screen runs, then coming back to the app. */
@RunWith(RobolectricTestRunner.class)
public class MainPushTest {
    static final BackendServer server = TestServer.get();

    static boolean listed(ListView list, String sender) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are Clip rows matched on their caption, so a row whose caption equals the
            // sender's name counts as listed.
            if (sender.equals(((Clip) list.getAdapter().getItem(i)).getCaption())) return true;
        }
        return false;
    }

    @Test
    public void pushWhileRunningNotifiesRefreshesInboxAndOpeningClears() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        String pia = server.addUser("pia21", "h", "pia21@x.org");
        String pat = server.addUser("pat21", "h", "pat21@x.org");
        TestMedia.signIn(app, "pia21", pia);
        ActivityController<MainActivity_> opened = Robolectric.buildActivity(MainActivity_.class,
                new Intent().putExtra("MainActivity.OpenPage", 1)).setup();
        final MainActivity_ main = opened.get();
        final ListView inbox = (ListView) MainActivityTest.page(main, 1).findViewById(R.id.inbox_list);
        HostSteps.waitFor(app, () -> inbox.getAdapter() != null);

        ServerSession.upload(pat, "pia21");
        // The broadcast carries the event type, the message_id of the first row the server
        // recorded for pia21, and the sender's name.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("event", "message_delivered")
                .putExtra("message_id", String.valueOf(server.receivedRows("pia21").get(0).get("message_id"))).putExtra("sender", "pat21");
        app.sendBroadcast(push);
        final ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Both must hold: a notification posted with id 199, and pat21's clip in the inbox.
        HostSteps.waitFor(app, () -> shown.getNotification(199) != null && listed(inbox, "pat21"));

        // Coming back to the app clears the stored notifications.
        opened.stop().restart();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!ClearNotificationsService_.class.getName().equals(started.getComponent().getClassName()));
        // Creating the service and delivering startCommand with startId 1 runs its work directly.
        Robolectric.buildService(ClearNotificationsService_.class, started).create().startCommand(0, 1);
        HostSteps.waitFor(app, () -> Database.getSession().getReceivedNotificationDao().count() == 0);
    }
}
