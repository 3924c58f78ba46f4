/*
 * Starts LauncherActivity_ with a MAIN/LAUNCHER intent, waits for the activity it starts, builds
 * that activity from the recorded intent and returns its class. Each test can then assert where a
 * given account state routes. With no account the login screen is expected; after a user is signed
 * in, the main screen is expected.
 */
package com.quaderia.clipchat.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/**
 * J1 and the app's start (README: mvn -B test -Dtest=LaunchTest): the host creates ClipChat and
 * LauncherActivity_ as a launcher does, and the screen it routes to opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Shared per class; accountOpensMain adds its user to it.
     */
    static final BackendServer server = TestServer.get();

    @Test
    public void newInstallOpensLogin() throws Exception {
        assertEquals(LoginRegisterActivity_.class, launch("new install"));
    }

    @Test
    public void accountOpensMain() throws Exception {
        TestMedia.signIn(RuntimeEnvironment.getApplication(), "ann1", server.addUser("ann1", "h", "ann1@x.org"));
        assertEquals(MainActivity_.class, launch("account ann1"));
    }

    static Class<?> launch(String state) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LauncherActivity_.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled; getNextStartedActivity
        // consumes each recorded start, so the intent could not be fetched a second time.
        HostSteps.waitFor(app, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The class is loaded from the intent's component name, so the routed screen is actually
        // created and set up rather than only named.
        Activity opened = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                .asSubclass(Activity.class), next[0]).setup().get();
        System.out.println("Start (" + state + "): LauncherActivity_ opened " + opened.getClass().getSimpleName());
        return opened.getClass();
    }
}
