/*
 * Checks the first sync and adding a friend. The stub server gets a user with one friend and one
 * group holding that friend. A sync through ClipManager.refresh then fills FriendManager and the
 * friend and group tables. addFriend must reach the server and add a second local row. signIn is
 * reused by other tests in this package.
 */
package com.quaderia.clipchat.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.network.ClipManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** The friends store: the first /multi sync brings the user's friends and groups; an add reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class FriendManagerTest {
    static final BackendServer server = TestServer.get();

    /** Stores the account the way AuthManager.storeAccount does. */
    static void signIn(Application app, String name, String token) {
        // The account type comes from app resources; adding the account with the fixed password
        // "h" and storing the token under the account's own type lets later lookups by type find
        // both.
        Account account = new Account(name, app.getString(R.string.account_type));
        AccountManager.get(app).addAccountExplicitly(account, "h", null);
        AccountManager.get(app).setAuthToken(account, account.type, token);
    }

    @Test
    public void firstSyncBringsFriendsAndGroupsAndAddReachesServer() throws Exception {
        String fay = server.addUser("fay3", "h", "fay3@x.org");
        server.addUser("gus3", "h", "gus3@x.org");
        server.addUser("hal3", "h", "hal3@x.org");
        server.addFriendOf("fay3", "gus3");
        final long team = server.addGroup("fay3", "Team", "gus3");
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "fay3", fay);
        final FriendManager friends = FriendsService.getInstance(app);

        // The sync finishes off the test thread, so the test polls for the group before asserting.
        ClipManager.getInstance(app).refresh();
        HostSteps.waitFor(app, () -> friends.getGroup(team) != null);
        assertEquals(1, friends.getFriendCount());
        // resolveFriends maps the group's members back to FriendManager entries, and gus3 is its
        // only member.
        assertEquals("gus3", friends.getGroup(team).resolveFriends(friends).get(0).getName());
        assertEquals(1, Database.getSession().getFriendDao().count());
        assertEquals(1, Database.getSession().getFriendGroupDao().count());
        assertTrue(friends.friendsSynced);

        assertTrue(friends.addFriend("hal3"));
        // The server's list holds the existing friend first and the new one second.
        assertEquals(Arrays.asList("gus3", "hal3"), server.friendsOf("fay3"));
        assertEquals(2, Database.getSession().getFriendDao().count());
    }
}
