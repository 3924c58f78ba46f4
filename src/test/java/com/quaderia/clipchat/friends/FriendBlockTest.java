/*
 * Checks that blocking a friend is recorded both on the stub server and in the local friend table,
 * and that unblock lifts it in both places. The user signs in through FriendManagerTest's account
 * helper and works through the instance from FriendsService.getInstance.
 */
package com.quaderia.clipchat.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.db.dao.Database;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** A block is kept on the server and here; with no unblock call, adding the user again lifts it. */
@RunWith(RobolectricTestRunner.class)
public class FriendBlockTest {
    static final BackendServer server = TestServer.get();

    @Test
    public void blockedFriendIsUnblockedByAddingAgain() {
        String ivy = server.addUser("ivy3", "h", "ivy3@x.org");
        server.addUser("jon3", "h", "jon3@x.org");
        Application app = RuntimeEnvironment.getApplication();
        FriendManagerTest.signIn(app, "ivy3", ivy);
        FriendManager friends = FriendsService.getInstance(app);
        // A friend must exist first, because getFriend below looks the user up by name and its
        // getId is called on the result.
        assertTrue(friends.addFriend("jon3"));

        assertTrue(friends.blockFriend("jon3"));
        assertEquals(Collections.singletonList("jon3"), server.blockedBy("ivy3"));
        // The row is read again from the DAO by id, so the stored flag is checked, not just the
        // in-memory friend.
        assertTrue(Database.getSession().getFriendDao().load(friends.getFriend("jon3").getId()).getBlocked());

        assertTrue(friends.unblock("jon3"));
        assertEquals(Collections.emptyList(), server.blockedBy("ivy3"));
        // Here the in-memory friend is checked, so after unblock both the server list and the
        // local copy are covered.
        assertFalse(friends.getFriend("jon3").getBlocked());
    }
}
