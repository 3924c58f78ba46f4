/*
 * Robolectric test of app start against the shared backend server. It checks the application class
 * and an empty friend table, signs ann1 in by adding an account that holds a server-issued token,
 * then runs the looper and commit service through HostSteps.waitFor until the server holds a push
 * token for ann1. Finally it checks that the SDK's idid was saved in its preferences and that an
 * authenticated connection carries the auth token together with the idid, app key, session and
 * signature headers.
 */
package com.quaderia.clipchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.network.api.AccountAuthClient;
import com.quaderia.sdk.QuaderiaSdk;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** J1, the app's part: ClipChat.onCreate opens the database, gets an idid and registers the push token. */
@RunWith(RobolectricTestRunner.class)
public class ClipChatStartTest {
    /**
     * Set when the class loads, so the server URL property exists before the test gets the
     * application.
     */
    static final BackendServer server = TestServer.get();

    @Test
    public void appStartOpensDatabaseGetsIdidAndRegistersPushToken() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ClipChat);
        // No friends yet: the database is open and nothing has been synced.
        assertEquals(0, Database.getSession().getFriendDao().count());

        // The push token queued at start goes out once there is an account to send it with.
        String token = server.addUser("ann1", "h", "ann1@x.org");
        Account account = new Account("ann1", app.getString(R.string.account_type));
        AccountManager.get(app).addAccountExplicitly(account, "h", null);
        // The token is stored under the account's own type, which is the token the server issued
        // for ann1.
        AccountManager.get(app).setAuthToken(account, account.type, token);
        // Polls until the server has at least one push token for ann1, failing after 20 s.
        HostSteps.waitFor(app, () -> !server.pushTokensOf("ann1").isEmpty());
        String idid = QuaderiaSdk.getInstance().getIdid();
        assertNotNull(idid);
        // The idid in memory equals the one saved under the key idid in the SDK's preference file.
        assertEquals(idid, app.getSharedPreferences("quaderia.sdk.preferences", 0).getString("idid", null));

        HttpURLConnection conn = AccountAuthClient.createAuthenticatedConnection(app, new URL(server.baseUrl() + "/v2/cc/multi"), "GET");
        assertEquals(token, conn.getRequestProperty("X-Clipchat-Auth-Token"));
        assertEquals(idid, conn.getRequestProperty("X-Quaderia-Idid"));
        assertEquals(app.getString(R.string.api_name), conn.getRequestProperty("X-Quaderia-App"));
        assertNotNull(conn.getRequestProperty("X-Quaderia-Session"));
        // Only presence is checked for session and signature, as their values are made at run
        // time.
        assertNotNull(conn.getRequestProperty("X-Quaderia-Signature"));
    }
}
