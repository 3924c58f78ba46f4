/*
 * Sets up user al27 with three friends and a group, syncs them, opens every friends and matching
 * dialog on four screens, recreates all four activities, then checks that each restored dialog
 * still shows the right content and that its buttons still reach the server or the screen. Dialogs
 * are found by fragment tag, so every tag shown before recreation must be found again after it.
 * The friend actions' server effects are awaited together in one waitFor, since they arrive
 * asynchronously.
 */
package com.quaderia.clipchat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import com.facebook.Session;
import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.friends.BlockFriendDialog;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.friends.FriendNoteDialog;
import com.quaderia.clipchat.friends.FriendsService;
import com.quaderia.clipchat.friends.RemoveFriendDialog;
import com.quaderia.clipchat.friends.ReportUserDialog;
import com.quaderia.clipchat.friends.UnblockFriendDialog;
import com.quaderia.clipchat.friends.fragments.ContactAddFragment;
import com.quaderia.clipchat.friends.fragments.ContactMatchFragment;
import com.quaderia.clipchat.friends.fragments.FacebookConnectFragment;
import com.quaderia.clipchat.friends.fragments.GroupsListFragment;
import com.quaderia.clipchat.friends.fragments.NoFriendsDialogFragment;
import com.quaderia.clipchat.network.ClipManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import stubserver.BackendServer;

/** J17 and J18: the friends and matching dialogs come back, and still act, when their screen is recreated (rotation). */
@RunWith(RobolectricTestRunner.class)
public class FriendDialogsRecreationTest {
    static final BackendServer server = TestServer.get();

    @Test
    public void dialogsSurviveRecreation() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        String token = server.addUser("al27", "h", "al27@x.org");
        TestMedia.signIn(app, "al27", token);
        // Three friends so block, remove and note each have a different target.
        for (String pal : new String[] {"bo27", "cy27", "dy27"}) {
            server.addUser(pal, "h", pal + "@x.org");
            server.addFriendOf("al27", pal);
        }
        // Group pals27 holds bo27; its id is used to find it locally and to open its screen.
        final long pals = server.addGroup("al27", "pals27", "bo27");
        final FriendManager friends = FriendsService.getInstance(app);
        // waitFor polls until the last friend and the group are stored locally.
        ClipManager.getInstance(app).refresh();
        HostSteps.waitFor(app, () -> friends.getFriend("dy27") != null && friends.getGroup(pals) != null);

        // friends list: the friend dialogs and "create group"; a group's screen: "delete group"
        ActivityController<FriendsListActivity_> list = Robolectric.buildActivity(FriendsListActivity_.class).setup();
        FragmentManager fm = list.get().getSupportFragmentManager();
        // Shown directly under the tags the screen uses, so recreation must restore each one from
        // its tag.
        new BlockFriendDialog(list.get(), friends, "bo27").show(fm, "Block");
        new RemoveFriendDialog(list.get(), friends, "cy27").show(fm, "Remove");
        new FriendNoteDialog(list.get(), friends, "dy27").show(fm, "SetFriendNote");
        new ReportUserDialog(list.get(), friends, "bo27", 7).show(fm, "Report");
        new UnblockFriendDialog(list.get(), friends, "cy27", null).show(fm, "UnblockFriend");
        // Runs GroupsListFragment's create item; its dialog is found later under CreateGroup.
        for (Fragment f : fm.getFragments()) if (f instanceof GroupsListFragment) f.onOptionsItemSelected(new RoboMenuItem(R.id.menu_groups_create));
        // The group screen gets the group's id in the id extra.
        ActivityController<SelectGroupFriendsActivity_> group = Robolectric.buildActivity(SelectGroupFriendsActivity_.class,
                new Intent().putExtra("id", pals)).setup();
        // The edit item opens GroupActions; after idling, its delete item is clicked, and the
        // confirm dialog is found later under DeleteGroupConfirm.
        group.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
        ShadowLooper.idleMainLooper();
        dialog(group.get(), "GroupActions").findViewById(R.id.dialog_group_delete).performClick();

        // matching: Facebook's error and "no friends", the contacts' error and number chooser
        ActivityController<FacebookFriendsActivity_> fb = Robolectric.buildActivity(FacebookFriendsActivity_.class).setup();
        Session.setActiveSession(new Session(app)); // not signed in: Facebook answers with an error
        ((FacebookConnectFragment) fb.get().getSupportFragmentManager().findFragmentByTag("FacebookConnect")).fetchFriends();
        HostSteps.waitFor(app, () -> fb.get().getSupportFragmentManager().findFragmentByTag("Error") != null);
        new NoFriendsDialogFragment(null).show(fb.get().getSupportFragmentManager(), "NoFriends");
        ActivityController<ContactsMatchActivity_> contacts = Robolectric.buildActivity(ContactsMatchActivity_.class).setup();
        ((ContactMatchFragment) contacts.get().getSupportFragmentManager().findFragmentByTag("ContactMatch")).showError("No match");
        // One match, ed27 named Ed, and an empty list; idling lets ContactAddFragment appear.
        contacts.get().showMatches(new HashMap<>(Collections.singletonMap("ed27", "Ed")), new ArrayList<>());
        ShadowLooper.idleMainLooper();
        // Two numbers to choose from open PhoneNumberChooser.
        for (Fragment f : contacts.get().getSupportFragmentManager().getFragments())
            if (f instanceof ContactAddFragment) ((ContactAddFragment) f).chooseNumber(new ArrayList<>(Arrays.asList("555 0127", "555 0227")));
        ShadowLooper.idleMainLooper();

        // Each controller destroys and rebuilds its activity, so the dialogs below come from saved
        // fragment state and get() now returns the new instances.
        list.recreate();
        group.recreate();
        fb.recreate();
        contacts.recreate();

        FriendsListActivity_ screen = list.get();
        // The titles prove the restored dialogs kept their users, bo27 and cy27.
        assertEquals(app.getString(R.string.reportuser_title, "bo27"), shadowOf((AlertDialog) dialog(screen, "Report")).getTitle().toString());
        assertEquals(app.getString(R.string.unblockfriend_title, "cy27"), shadowOf((AlertDialog) dialog(screen, "UnblockFriend")).getTitle().toString());
        // Block bo27, then remove cy27.
        button(screen, "Block", DialogInterface.BUTTON_POSITIVE);
        button(screen, "Remove", DialogInterface.BUTTON_POSITIVE);
        ((EditText) shadowOf((AlertDialog) dialog(screen, "SetFriendNote")).getView()).setText("old pal");
        button(screen, "SetFriendNote", DialogInterface.BUTTON_POSITIVE);
        ((EditText) shadowOf((AlertDialog) dialog(screen, "CreateGroup")).getView()).setText("crew27");
        button(screen, "CreateGroup", DialogInterface.BUTTON_POSITIVE);
        // Confirms deleting pals27.
        button(group.get(), "DeleteGroupConfirm", DialogInterface.BUTTON_POSITIVE);
        // Waits for all five effects: bo27 blocked, cy27 gone, the note saved, crew27 created and
        // pals27 deleted, the last three searched for in the text FriendsListJobTest.multi
        // returns.
        HostSteps.waitFor(app, () -> server.blockedBy("al27").contains("bo27") && !server.friendsOf("al27").contains("cy27")
                && FriendsListJobTest.multi(token).contains("\"note\":\"old pal\"")
                && FriendsListJobTest.multi(token).contains("crew27") && !FriendsListJobTest.multi(token).contains("pals27"));

        // The negative button on Facebook's Error only closes the dialog; the screen stays.
        button(fb.get(), "Error", DialogInterface.BUTTON_NEGATIVE);
        assertNull(fb.get().getSupportFragmentManager().findFragmentByTag("Error"));
        // On NoFriends the negative button finishes the screen.
        button(fb.get(), "NoFriends", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(fb.get().isFinishing());
        // Item 1 is the second number, so the started activity's address is 555 0227.
        shadowOf((AlertDialog) dialog(contacts.get(), "PhoneNumberChooser")).clickOnItem(1);
        assertEquals("555 0227", shadowOf(contacts.get()).getNextStartedActivity().getStringExtra("address"));
        // The negative button on the contacts Error finishes that screen.
        button(contacts.get(), "Error", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(contacts.get().isFinishing());
    }

    /**
     * Idles first so pending fragment transactions run before the lookup; a missing tag throws
     * NullPointerException.
     */
    private static Dialog dialog(FragmentActivity screen, String tag) {
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Clicks the button, then idles so its handlers and any fragment changes they cause run before
     * the next step.
     */
    private static void button(FragmentActivity screen, String tag, int which) {
        ((AlertDialog) dialog(screen, tag)).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }
}
