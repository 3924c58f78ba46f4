/*
 * Checks logout from the settings screen. Tapping the logout menu item must start
 * LoginRegisterActivity_, after which the account is gone from AccountManager and the server no
 * longer accepts the old token. Both effects are polled with HostSteps.waitFor rather than checked
 * once.
 */
package com.quaderia.clipchat.preferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.activities.LoginRegisterActivity_;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** J5: logout from the settings menu. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    static final BackendServer server = TestServer.get();

    @Test
    public void logoutEndsTheSessionAndShowsLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = server.addUser("leaver7", "h", "leaver7@x.org");
        TestMedia.signIn(app, "leaver7", token);
        PreferencesActivity_ a = Robolectric.buildActivity(PreferencesActivity_.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.menu_settings_logout);

        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginRegisterActivity_.class.getName(), login.getComponent().getClassName());
        // The login screen is built from the very intent the logout started, and it is taken
        // through setup and pause before the account and token checks.
        Robolectric.buildActivity(LoginRegisterActivity_.class, login).setup().pause();
        HostSteps.waitFor(app, () -> AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).length == 0);
        // A 401 from an endpoint that needs the token shows the server has ended the session for
        // it.
        HostSteps.waitFor(app, () -> status(token) == 401);
    }

    /**
     * Calls the suggested_users endpoint with the token and returns the HTTP status. Any exception
     * becomes -1, so the polling condition stays false and is tried again instead of failing.
     */
    private static int status(String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/v2/cc/suggested_users").openConnection();
            c.setRequestProperty("X-Clipchat-Auth-Token", token);
            return c.getResponseCode();
        } catch (Exception e) {
            return -1;
        }
    }
}
