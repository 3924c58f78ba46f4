/*
 * Adds an account whose stored password is the hash the stub server holds, binds
 * AuthenticatorService as the account system would, and asks it for a token through the
 * authenticator binder interface. The answer must name the account. Caching that token then lets
 * the push token queued at app start reach the server, which shows the token works.
 */
package com.quaderia.clipchat.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** J5: the system gets a token from the bound authenticator, which logs in again with the stored hash. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticatorServiceTest {
    static final BackendServer server = TestServer.get();

    @Test
    public void authenticatorLogsInAgainWithStoredHash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.addUser("ann5", "hash5", "ann5@x.org");
        Account account = new Account("ann5", app.getString(R.string.account_type));
        AccountManager.get(app).addAccountExplicitly(account, "hash5", null);

        // What AccountManagerService does when no token is cached: bind the service and ask it.
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.buildService(AuthenticatorService.class).create().get()
                        .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        final AtomicReference<Bundle> result = new AtomicReference<Bundle>();
        // Failures store an empty bundle, so an error shows as a null token and name instead of a
        // missing result.
        authenticator.getAuthToken(new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle b) { result.set(b); }
            public void onRequestContinued() {}
            public void onError(int code, String message) { result.set(new Bundle()); }
        }, account, account.type, new Bundle());

        // The bundle is read right after the call returns, so the answer must come back on this
        // thread before getAuthToken returns.
        String token = result.get().getString(AccountManager.KEY_AUTHTOKEN);
        assertEquals("ann5", result.get().getString(AccountManager.KEY_ACCOUNT_NAME));
        // The token works: the system caches it and the app start's queued push token goes out.
        AccountManager.get(app).setAuthToken(account, account.type, token);
        // Exactly one push token must arrive for ann5 once a token is cached.
        HostSteps.waitFor(app, () -> server.pushTokensOf("ann5").size() == 1);
    }
}
