/*
 * Signs in with a stale token on the shared stub server, opens the main screen and waits for it to
 * start the login screen. A further refresh must start nothing more, so the login screen comes
 * once per rejected session.
 */
package com.quaderia.clipchat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.network.ClipManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** J5: a 401 from the server brings the login screen, once. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiredTest {
    static final BackendServer server = TestServer.get();

    @Test
    public void aRejectedTokenOpensLoginOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestMedia.signIn(app, "ghost7", "stale-token");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // A one-slot array lets the wait condition keep the matching intent, since a lambda cannot
        // assign a local variable.
        Intent[] login = new Intent[1];
        HostSteps.waitFor(app, () -> (login[0] = shadowOf(app).getNextStartedActivity()) != null
                && login[0].getComponent().getClassName().equals(LoginRegisterActivity_.class.getName()));
        ClipManager.getInstance(app).refresh();
        // The pause and the empty wait give the second refresh time to be answered, so a second
        // start would be caught by the assertion below.
        Thread.sleep(500);
        HostSteps.waitFor(app, () -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
        Robolectric.buildActivity(LoginRegisterActivity_.class, login[0]).setup().pause(); // the login screen opens
    }
}
