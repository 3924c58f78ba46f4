/*
 * Robolectric tests for the registration wizard's steps: phone verification, contact matching,
 * suggestions, promotion, then the main screen. Each test signs in a new user, installs a contacts
 * provider backed by a static table, and opens the wizard with one server suggestion. verifyPhone
 * sends the number with the keyboard and types the stub server's code or a wrong one. The second
 * test covers a wrong code, a contact list with no matches, and recreating the activity to check
 * that neither a step nor the no-friends dialog is lost or doubled.
 */
package com.quaderia.clipchat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ListView;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.fragments.PromoteFragment;
import com.quaderia.clipchat.friends.fragments.ContactAddFragment;
import com.quaderia.clipchat.friends.fragments.SuggestionsFragment;
import com.quaderia.clipchat.network.rest.RestFriendSuggestions;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.BackendServer;

/** J6: the registration wizard, step by step, with the host's contacts provider. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationWizardTest {
    static final BackendServer server = TestServer.get();
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wizardMatchesContactsFollowsSuggestionsAndOpensMain() throws Exception {
        // ann7 and ben7 share emails with two of the contacts below, and star7 is the server's
        // suggestion.
        server.addUser("ann7", "h", "ann7@x.org");
        server.addUser("ben7", "h", "ben7@x.org");
        server.addUser("star7", "h", "star7@x.org");
        // Ann and Ben have only an email, and Cid has only a phone; that gives two account matches
        // and one contact to invite.
        ActivityController<RegistrationWizardActivity_> c = open("new7", "star7",
                new String[] {"Ann", null, "ann7@x.org"}, new String[] {"Ben", null, "ben7@x.org"}, new String[] {"Cid", "555 0103", null});
        RegistrationWizardActivity_ a = c.get();
        // A null code makes verifyPhone type the code the stub server issued.
        verifyPhone(a, "555 0107", null);

        HostSteps.waitFor(app, () -> step(a) instanceof ContactAddFragment);
        ListView list = step(a).getView().findViewById(R.id.contactmatch_list);
        // Three rows: the two matched accounts and the unmatched contact.
        HostSteps.waitFor(app, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Matched rows are found by username, and the unmatched one below by its contact name.
        row(list, "ann7").findViewById(R.id.fbfriends_add).performClick();
        HostSteps.waitFor(app, () -> server.friendsOf("new7").contains("ann7"));
        // Add-all picks up the match that was not added by hand.
        shadowOf(a).clickMenuItem(R.id.menu_fbfriends_addall);
        HostSteps.waitFor(app, () -> server.friendsOf("new7").contains("ben7"));
        // Cid has no account, so adding him starts a text-message intent with his phone number in
        // the address extra.
        row(list, "Cid").findViewById(R.id.fbfriends_add).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals("555 0103", sms.getStringExtra("address"));

        shadowOf(a).clickMenuItem(R.id.menu_regwizard_skip);
        ShadowLooper.idleMainLooper();
        assertTrue(step(a) instanceof SuggestionsFragment);
        ListView suggested = step(a).getView().findViewById(R.id.regsuggested_list);
        // The first suggested row is star7, the one suggestion passed in by open().
        suggested.getAdapter().getView(0, null, suggested).findViewById(R.id.discover_suggest_follow).performClick();
        HostSteps.waitFor(app, () -> server.friendsOf("new7").contains("star7")
                && shadowOf(a).getOptionsMenu().findItem(R.id.menu_regwizard_skip).isVisible()); // "Next" from three friends on

        shadowOf(a).clickMenuItem(R.id.menu_regwizard_skip);
        ShadowLooper.idleMainLooper();
        assertTrue(step(a) instanceof PromoteFragment);
        shadowOf(a).clickMenuItem(R.id.menu_regwizard_skip);
        assertEquals(MainActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCodeNoMatchAndRotation() throws Exception {
        // A single contact with only a phone, so the right code later finds no matching accounts.
        ActivityController<RegistrationWizardActivity_> c = open("new8", "star8", new String[] {"Dan", "555 0199", null});
        // A code that differs from the server's, which must bring up the fragment tagged Error.
        verifyPhone(c.get(), "555 0118", "wxyz");
        HostSteps.waitFor(app, () -> c.get().getSupportFragmentManager().findFragmentByTag("Error") != null);
        // The flipper is left on its second child after the rejected code.
        assertEquals(1, ((ViewFlipper) c.get().findViewById(R.id.contactmatch_flipper)).getDisplayedChild());

        // A second activity is built from the first one's intent and then recreated; afterwards
        // the manager holds exactly one fragment, so the step is not added twice on recreation.
        ActivityController<RegistrationWizardActivity_> c2 = Robolectric.buildActivity(RegistrationWizardActivity_.class,
                c.getIntent()).setup().recreate();
        assertEquals(1, c2.get().getSupportFragmentManager().getFragments().size());
        RegistrationWizardActivity_ a = c2.get();
        verifyPhone(a, "555 0108", null);
        // With no contact matching an account, the wizard shows the no-friends dialog instead of
        // the contact step.
        HostSteps.waitFor(app, () -> a.getSupportFragmentManager().findFragmentByTag("NoFriendsDialog") != null);
        c2.recreate(); // the dialog is rebuilt after a rotation
        ShadowLooper.idleMainLooper();
        DialogFragment none = (DialogFragment) c2.get().getSupportFragmentManager().findFragmentByTag("NoFriendsDialog");
        ((AlertDialog) none.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(step(c2.get()) instanceof SuggestionsFragment);
        // The suggestions step must survive one more recreation.
        c2.recreate();
        assertTrue(step(c2.get()) instanceof SuggestionsFragment);
    }

    /**
     * Signs the user in, installs the given contacts, and opens the wizard with a one-entry
     * suggestion list passed as the ClipChat.Suggestions extra.
     */
    private ActivityController<RegistrationWizardActivity_> open(String me, String suggested, String[]... contacts) {
        TestMedia.signIn(app, me, server.addUser(me, "h", me + "@x.org"));
        // Stored statically because Robolectric creates the provider itself; each call to open()
        // replaces the table before the provider is installed.
        Contacts.rows = contacts;
        // Registered under the contacts authority, so the app's ContactsContract queries reach
        // this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        RestFriendSuggestions s = new RestFriendSuggestions();
        s.suggestions = new ArrayList<>();
        RestFriendSuggestions.RestFriendSuggestion one = new RestFriendSuggestions.RestFriendSuggestion();
        one.username = suggested;
        s.suggestions.add(one);
        return Robolectric.buildActivity(RegistrationWizardActivity_.class,
                new Intent(app, RegistrationWizardActivity_.class).putExtra("ClipChat.Suggestions", s)).setup();
    }

    /** Sends the number with the keyboard, then types the server's code (or the wrong one given). */
    private void verifyPhone(RegistrationWizardActivity_ a, String number, String code) throws Exception {
        EditText phone = a.findViewById(R.id.contactmatch_phonenumber);
        phone.setText(number);
        // Masks the field's IME options down to its action id, as the keyboard's action key would
        // send it.
        phone.onEditorAction(phone.getImeOptions() & EditorInfo.IME_MASK_ACTION); // the keyboard's action key
        // Waits until the stub server has issued a code for this number; the code is read back on
        // the next line.
        HostSteps.waitFor(app, () -> server.phoneCode(number) != null);
        ((EditText) a.findViewById(R.id.contactmatch_confimationcode)).setText(code != null ? code : server.phoneCode(number));
        a.findViewById(R.id.contactmatch_finish).performClick();
    }

    /**
     * Builds each row fresh through the adapter with no recycled view; returns null when no row
     * shows that name.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.friend_name)).getText().toString())) return row;
        }
        return null;
    }

    /**
     * The current step is whatever fragment sits in the wizard's holder.
     */
    private static Fragment step(RegistrationWizardActivity_ a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.regwizard_fragment_holder);
    }

    /** The host's contacts: rows of {name, phone, email}. */
    public static final class Contacts extends ContentProvider {
        /**
         * Indexed by contact id: row i is contact i, with a null where a contact has no phone or
         * email.
         */
        static String[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            MatrixCursor c;
            // The contact list gives each contact its index as _ID and reports a phone only when
            // its phone entry is non-null.
            if (path.startsWith("/contacts")) {
                c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER});
                for (int i = 0; i < rows.length; i++) c.addRow(new Object[] {i, rows[i][0], rows[i][1] == null ? 0 : 1});
            } else {
                // Any other query is a data lookup for one contact, whose id is the first
                // selection argument; phone paths read column 1, anything else column 2. For
                // example, contact 2 (Cid) gives his phone on a phone path but an empty cursor on
                // an email path, since his email is null.
                int col = path.contains("phone") ? 1 : 2;
                c = new MatrixCursor(new String[] {"data1"});
                String value = rows[Integer.parseInt(args[0])][col];
                if (value != null) c.addRow(new Object[] {value});
            }
            return c;
        }

        /**
         * Only query is used by the wizard; the other operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
