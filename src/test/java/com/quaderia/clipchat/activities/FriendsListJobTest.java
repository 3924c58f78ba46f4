/*
 * Drives a signed-in user's friends screen through a series of steps and checks each change by
 * polling the backend server until it shows up there. The steps are blocking, reporting, the
 * friend actions, editing groups and a note, unblocking, creating and deleting a group, and
 * unfollowing. Setup seeds three users, two friendships and one group on the shared server, then
 * refreshes the clip manager and waits until the friend manager holds that group, so the screen
 * opens with data. The dialog and row helpers each idle the main looper afterwards, so posted UI
 * work runs before the next step. Two helpers talk to the server over HTTP: one uploads a clip as
 * another user, and the other reads the sync response that later checks search for JSON fragments.
 */
package com.quaderia.clipchat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.friends.BlockFriendDialog;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.friends.FriendsService;
import com.quaderia.clipchat.friends.ReportUserDialog;
import com.quaderia.clipchat.friends.fragments.GroupsListFragment;
import com.quaderia.clipchat.network.ClipManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.BackendServer;

/** J17: friends and groups from FriendsListActivity_, each change checked on the server. */
@RunWith(RobolectricTestRunner.class)
public class FriendsListJobTest {
    /**
     * Static, so every test in the class works against the same server and whatever rows earlier
     * tests left on it.
     */
    static final BackendServer server = TestServer.get();

    @Test
    public void friendsAndGroups() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        String token = server.addUser("al17", "h", "al17@x.org");
        TestMedia.signIn(app, "al17", token);
        String bo = server.addUser("bo17", "h", "bo17@x.org");
        server.addUser("cy17", "h", "cy17@x.org");
        server.addFriendOf("al17", "bo17");
        server.addFriendOf("al17", "cy17");
        // The id returned for the new group "pals" (owner al17, sole member bo17) is kept for the
        // wait that follows.
        final long pals = server.addGroup("al17", "pals", "bo17");
        final FriendManager friends = FriendsService.getInstance(app);
        ClipManager.getInstance(app).refresh();
        // The activity is built only after the group is present locally; built earlier, its lists
        // could open without the seeded data.
        HostSteps.waitFor(app, () -> friends.getGroup(pals) != null);
        FriendsListActivity_ screen = Robolectric.buildActivity(FriendsListActivity_.class).setup().get();

        // block (as the clip options do): cy17 moves under the "Blocked" header
        new BlockFriendDialog(screen, friends, "cy17").show(screen.getSupportFragmentManager(), "Block");
        button(screen, "Block", DialogInterface.BUTTON_POSITIVE);
        // The block is checked on the server's block list first, and only then in the UI.
        HostSteps.waitFor(app, () -> server.blockedBy("al17").contains("cy17"));
        final StickyListHeadersListView list = (StickyListHeadersListView) screen.findViewById(R.id.friends_list);
        // Two rows with header id 1 at position 1 means bo17 stays at row 0 and cy17 has moved
        // into a second section.
        HostSteps.waitFor(app, () -> list.getAdapter().getCount() == 2 && list.getAdapter().getHeaderId(1) == 1);
        // A fresh View is passed as the recycled view; the header title is read from list_header
        // inside the returned view.
        View header = list.getAdapter().getHeaderView(1, new View(app), list);
        assertEquals("Blocked", ((TextView) header.findViewById(R.id.list_header)).getText().toString());

        // report bo17's clip (as the clip options do)
        upload(bo, "al17");
        // The clip id is the message_id of the first row the server records as received by al17;
        // String.valueOf then parseLong accepts whatever type the row stores.
        long clip = Long.parseLong(String.valueOf(server.receivedRows("al17").get(0).get("message_id")));
        new ReportUserDialog(screen, friends, "bo17", clip).show(screen.getSupportFragmentManager(), "Report");
        button(screen, "Report", DialogInterface.BUTTON_POSITIVE);
        // Success is seen as the latest toast equalling reportuser_reported formatted with "bo17".
        HostSteps.waitFor(app, () -> app.getString(R.string.reportuser_reported, "bo17").equals(ShadowToast.getTextOfLatestToast()));

        // tap bo17: send message, edit groups, edit note
        tap(list.getWrappedList(), 0);
        click(screen, "FriendAction", R.id.dialog_friend_send_message);
        assertEquals("bo17", shadowOf(screen).getNextStartedActivity().getStringExtra("Recording.ReplyTo"));
        click(screen, "FriendAction", R.id.dialog_friend_edit_groups);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        // The intent from the edit-groups action is used to build a real CheckGroupsActivity_, so
        // the follow-up screen is driven too.
        CheckGroupsActivity_ groups = Robolectric.buildActivity(CheckGroupsActivity_.class, edit).setup().get();
        tap((ListView) groups.findViewById(R.id.checkfriends_list), 0);
        groups.onOptionsItemSelected(new RoboMenuItem(R.id.menu_checkfriends_done));
        // Tapping row 0 toggles the only group, "pals", and done saves it; bo17 was its only
        // member, so the sync JSON then holds an empty users list.
        HostSteps.waitFor(app, () -> multi(token).contains("\"users\":[]"));
        tap(list.getWrappedList(), 0);
        click(screen, "FriendAction", R.id.dialog_friend_edit_note);
        ((EditText) shadowOf((AlertDialog) dialog(screen, "SetFriendNote")).getView()).setText("my pal");
        button(screen, "SetFriendNote", DialogInterface.BUTTON_POSITIVE);
        HostSteps.waitFor(app, () -> multi(token).contains("\"note\":\"my pal\""));

        // tap the blocked cy17: unblock
        tap(list.getWrappedList(), 1);
        button(screen, "UnblockFriend", DialogInterface.BUTTON_POSITIVE);
        // The server's block list and the local friend record must both be cleared.
        HostSteps.waitFor(app, () -> server.blockedBy("al17").isEmpty() && !friends.getFriend("cy17").getBlocked());

        // groups tab: create "crew", open it, add bo17, delete it
        GroupsListFragment groupsTab = null;
        // If several fragments match, the last one wins; if none does, groupsTab stays null and
        // the next line throws.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (f instanceof GroupsListFragment) groupsTab = (GroupsListFragment) f;
        final ListView groupList = (ListView) groupsTab.getView().findViewById(R.id.groups_list);
        // A count of 1 means only "pals" is listed before the new group is created.
        HostSteps.waitFor(app, () -> groupList.getAdapter() != null && groupList.getAdapter().getCount() == 1);
        groupsTab.onOptionsItemSelected(new RoboMenuItem(R.id.menu_groups_create));
        ShadowLooper.idleMainLooper();
        ((EditText) shadowOf((AlertDialog) dialog(screen, "CreateGroup")).getView()).setText(" crew ");
        button(screen, "CreateGroup", DialogInterface.BUTTON_POSITIVE);
        HostSteps.waitFor(app, () -> groupList.getAdapter().getCount() == 2);
        // The adapter's item id for row 1 is used as the server's group id; both the sync JSON and
        // the opened screen's "id" extra must match it.
        final long crew = groupList.getAdapter().getItemId(1);
        assertTrue(multi(token).contains("\"id\":" + crew + ",\"name\":\"crew\""));
        tap(groupList, 1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(crew, open.getLongExtra("id", 0));
        SelectGroupFriendsActivity_ group = Robolectric.buildActivity(SelectGroupFriendsActivity_.class, open).setup().get();
        group.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
        // Idling lets the "GroupActions" dialog fragment be committed before click looks it up by
        // tag.
        ShadowLooper.idleMainLooper();
        click(group, "GroupActions", R.id.dialog_group_add_remove);
        CheckFriendsActivity_ members = Robolectric.buildActivity(CheckFriendsActivity_.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        tap((ListView) members.findViewById(R.id.checkfriends_list), 0);
        members.onOptionsItemSelected(new RoboMenuItem(R.id.menu_checkfriends_done));
        // The wait needs the whole fragment: name crew, order 1 and bo17 as its only member.
        HostSteps.waitFor(app, () -> multi(token).contains("\"name\":\"crew\",\"order\":1,\"users\":[\"bo17\"]"));
        group.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
        ShadowLooper.idleMainLooper();
        click(group, "GroupActions", R.id.dialog_group_delete);
        button(group, "DeleteGroupConfirm", DialogInterface.BUTTON_POSITIVE);
        // The delete counts as done only when "crew" appears nowhere in the sync response and the
        // group screen is finishing.
        HostSteps.waitFor(app, () -> !multi(token).contains("crew") && group.isFinishing());

        // unfollow bo17 with the row's button
        list.getWrappedList().getAdapter().getView(0, null, list.getWrappedList()).findViewById(R.id.friend_add).performClick();
        // Comparing with a one-element list requires cy17 to be the only friend left, not merely
        // that bo17 is gone.
        HostSteps.waitFor(app, () -> server.friendsOf("al17").equals(Collections.singletonList("cy17")));
        assertFalse(friends.isFriend("bo17"));
        assertEquals(Arrays.asList("cy17"), server.friendsOf("al17"));
    }

    /**
     * Idles first so that a dialog fragment shown just before has been committed; otherwise
     * findFragmentByTag returns null and the cast dereference fails.
     */
    private static android.app.Dialog dialog(FragmentActivity screen, String tag) {
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void click(FragmentActivity screen, String tag, int id) {
        // The view is looked up inside the dialog, so the id must belong to that dialog's layout.
        dialog(screen, tag).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void button(FragmentActivity screen, String tag, int which) {
        ((AlertDialog) dialog(screen, tag)).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps row position as the list would, with the row view its adapter makes. */
    private static void tap(ListView rows, int position) {
        // The row view, position and item id are passed as AdapterView would pass them to its
        // click listener; a null convertView makes the adapter build a new row.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    /** Sends a photo clip from the user with this token to another, through the server's HTTP API. */
    private static void upload(String token, String to) throws Exception {
        // token is the sender's auth token, and to is the recipient's user name.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/v2/cc/upload").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("X-Clipchat-Auth-Token", token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BB");
        // A hand-built multipart body with boundary BB: a "photo" part holding JPEG-typed bytes,
        // then a "to_users" file part containing the recipient's name, closed by "--BB--".
        String body = "--BB\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"p.jpg\"\r\nContent-Type: image/jpeg\r\n\r\nblob\r\n"
                + "--BB\r\nContent-Disposition: form-data; name=\"to_users\"; filename=\"users.txt\"\r\n\r\n" + to + "\r\n--BB--";
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request; any status other than 200 fails the test.
        assertEquals(200, c.getResponseCode());
    }

    /** The user's friends and groups as the server's sync call returns them. */
    static String multi(String token) {
        try {
            // A plain GET with only the auth header; the raw JSON text is returned, and callers
            // search it for substrings.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/v2/cc/multi").openConnection();
            c.setRequestProperty("X-Clipchat-Auth-Token", token);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Failures are rethrown unchecked, so callers, including the waitFor conditions, do
            // not have to handle checked exceptions.
            throw new RuntimeException(e);
        }
    }
}
