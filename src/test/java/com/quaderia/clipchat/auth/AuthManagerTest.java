/*
 * Runs AuthManager's register and login against the stub server and checks the account it leaves
 * in AccountManager: name, stored credential hash and cached auth token. Each call runs on a
 * worker thread and reports through the Result callback, which the test waits on. Error tests
 * check that server refusals reach the callback as the matching string resources, and that an HTML
 * 502 page from a throwaway local server becomes the network error. The private credential hash is
 * called by reflection so expected values match what the app computes.
 */
package com.quaderia.clipchat.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.friends.FriendsService;
import com.quaderia.clipchat.network.ClipManager;
import com.quaderia.clipchat.network.api.RestServices;
import com.quaderia.clipchat.network.rest.RestFriendSuggestions;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** The data paths of J2 (register) and J3 (log in): the account is made from the server's answers. */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    static final BackendServer server = TestServer.get();

    @Test
    public void registerMakesTheAccount() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // registerUser needs an Activity, so a bare one is built and set up.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result r = run(app, cb -> AuthManager.registerUser(activity, FriendsService.getInstance(app), ClipManager.getInstance(app),
                "reg2", "secret2", "reg2@x.org", cb));

        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type));
        assertEquals(1, accounts.length);
        assertEquals("reg2", accounts[0].name);
        // The account stores the credential hash, never the plain password.
        assertEquals(hash("reg2", "secret2"), AccountManager.get(app).getPassword(accounts[0]));
        assertNotNull(r.token);
        assertEquals(r.token, AccountManager.get(app).peekAuthToken(accounts[0], accounts[0].type));
    }

    @Test
    public void loginReplacesThePreviousAccountAndItsData() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The server stores the same hash the app sends, so this login succeeds.
        server.addUser("log3", hash("log3", "secret3"), "log3@x.org");
        // An older account and a friend row are seeded so the login must replace the account and
        // clear its data.
        AccountManager.get(app).addAccountExplicitly(new Account("old3", app.getString(R.string.account_type)), "h", null);
        Database.getSession().getFriendDao().insert(new Friend(null, "pal3", null, 0, 0, false, 0L, null));

        Result r = run(app, cb -> AuthManager.loginUser(app, FriendsService.getInstance(app), ClipManager.getInstance(app),
                "log3", "secret3", cb));

        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type));
        assertEquals(1, accounts.length);
        assertEquals("log3", accounts[0].name);
        assertNotNull(r.token);
        assertEquals(r.token, AccountManager.get(app).peekAuthToken(accounts[0], accounts[0].type));
        assertEquals(0, Database.getSession().getFriendDao().count());
    }

    @Test
    public void serverErrorCodesReachTheCallback() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With taken4 registered, reusing its name, reusing its email, and logging in with a wrong
        // password each give a different error string.
        server.addUser("taken4", hash("taken4", "secret4"), "taken4@x.org");
        assertEquals(app.getString(R.string.login_error_username_taken), run(app, cb -> AuthManager.registerUser(activity,
                FriendsService.getInstance(app), ClipManager.getInstance(app), "taken4", "secret4", "new4@x.org", cb)).error);
        assertEquals(app.getString(R.string.login_error_email_taken), run(app, cb -> AuthManager.registerUser(activity,
                FriendsService.getInstance(app), ClipManager.getInstance(app), "free4", "secret4", "taken4@x.org", cb)).error);
        assertEquals(app.getString(R.string.login_error_password), run(app, cb -> AuthManager.loginUser(app,
                FriendsService.getInstance(app), ClipManager.getInstance(app), "taken4", "wrong44", cb)).error);
    }

    @Test
    public void registerAnswersAServerErrorPageWithTheNetworkError() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 picks a free port; every path answers 502 with an HTML body.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", x -> {
            byte[] b = "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "text/html");
            x.sendResponseHeaders(502, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        page.start();
        // The cached static adapter is saved and cleared and the REST URL property is pointed at
        // the error page; the finally block puts both back so later tests reach the stub server
        // again.
        Field adapter = RestServices.class.getDeclaredField("plainAdapter");
        adapter.setAccessible(true);
        Object served = adapter.get(null);
        adapter.set(null, null);
        System.setProperty("clipchat.rest.url", "http://127.0.0.1:" + page.getAddress().getPort() + "/rest");
        try {
            assertEquals(app.getString(R.string.login_network_error), run(app, cb -> AuthManager.registerUser(activity,
                    FriendsService.getInstance(app), ClipManager.getInstance(app), "page5", "secret5", "page5@x.org", cb)).error);
        } finally {
            System.setProperty("clipchat.rest.url", server.baseUrl());
            adapter.set(null, served);
            page.stop(0);
        }
    }

    private static String hash(String username, String password) throws Exception {
        // A private static method, so it is invoked with a null receiver.
        Method m = AuthManager.class.getDeclaredMethod("hashCredentials", String.class, String.class);
        m.setAccessible(true);
        return (String) m.invoke(null, username, password);
    }

    /** Runs the call on a worker thread, as the login screen does, until the callback answers. */
    private static Result run(Application app, Consumer<AuthCallback> call) throws Exception {
        final Result r = new Result();
        // The Result is passed as the callback; the thread ends once the call returns.
        new Thread(() -> call.accept(r)).start();
        // Returns only after a success or error callback sets done.
        HostSteps.waitFor(app, () -> r.done);
        return r;
    }

    /**
     * Fields are volatile because the worker thread writes them and the test thread reads them;
     * done is written last, so token or error is visible once done reads true. Start and finish
     * notices and the registration's friend suggestions are ignored.
     */
    static final class Result implements AuthCallback {
        volatile boolean done;
        volatile String token, error;
        public void onRequestStart() {}
        public void onError(String errorMsg) { error = errorMsg; done = true; }
        public void onLoginSuccess(String username, String authToken) { token = authToken; done = true; }
        public void onRegistrationSuccess(String username, String authToken, RestFriendSuggestions s) { token = authToken; done = true; }
        public void onFinish() {}
    }
}
