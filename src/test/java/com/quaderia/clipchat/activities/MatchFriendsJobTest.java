/*
 * Matches friends through three sources and adds the single match each one produces. The sources
 * are phone contacts after an SMS code check, Facebook after an error case and an empty case, and
 * Twitter through a browser sign-in redirect. A ContentProvider registered under the contacts
 * authority supplies one contact whose e-mail belongs to a registered user. Each match list goes
 * through addFirst, which asserts exactly one row, presses its add button and waits for the
 * friendship on the server. post has other users register their Facebook or Twitter identity
 * first, so that the signed-in user's lookup can find them.
 */
package com.quaderia.clipchat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.facebook.Request;
import com.facebook.Session;
import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.friends.fragments.FacebookConnectFragment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.BackendServer;

/** J18: match friends from the phone's contacts, Facebook and Twitter, and add the matches. */
@RunWith(RobolectricTestRunner.class)
public class MatchFriendsJobTest {
    static final BackendServer server = TestServer.get();

    /** The device's contacts: one, whose e-mail belongs to a user of the app. */
    public static final class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            String path = uri.getPath();
            if (path.equals("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
                c.addRow(new Object[] {"1", "Bo Pal", 0});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[] {"data1"});
            if (path.endsWith("emails")) c.addRow(new Object[] {"bo18@x.org"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void friendsMatched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestMedia.signIn(app, "al18", server.addUser("al18", "h", "al18@x.org"));
        server.addUser("bo18", "h", "bo18@x.org");
        // Registered under ContactsContract.AUTHORITY, so the screen's contact queries reach
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ContactsMatchActivity_ screen = Robolectric.buildActivity(ContactsMatchActivity_.class).setup().get();

        ((EditText) screen.findViewById(R.id.contactmatch_phonenumber)).setText("+1 555 0118");
        screen.findViewById(R.id.contactmatch_next).performClick();
        // The server records a code for the number, and the test reads it back and types it as a
        // user would from the SMS.
        HostSteps.waitFor(app, () -> server.phoneCode("+1 555 0118") != null);
        ((EditText) screen.findViewById(R.id.contactmatch_confimationcode)).setText(server.phoneCode("+1 555 0118"));
        screen.findViewById(R.id.contactmatch_finish).performClick();
        // The match list exists only after confirmation, so both the view and its adapter are
        // awaited.
        HostSteps.waitFor(app, () -> screen.findViewById(R.id.contactmatch_list) != null
                && ((ListView) screen.findViewById(R.id.contactmatch_list)).getAdapter() != null);
        ListView list = (ListView) screen.findViewById(R.id.contactmatch_list);
        addFirst(app, list.getAdapter(), list, "al18", "bo18");

        // Facebook: nobody found, then one friend found
        post(server.addUser("bo28", "h", "bo28@x.org"), "friends/facebook", "{\"facebook_id\":\"fb-bo28\",\"friends\":[]}");
        Request.testUser.put("id", "fb-al18").put("name", "Al");

        FacebookFriendsActivity_ failing = Robolectric.buildActivity(FacebookFriendsActivity_.class).setup().get();
        Session.setActiveSession(new Session(app)); // not signed in: Facebook answers with an error
        ((FacebookConnectFragment) failing.getSupportFragmentManager().findFragmentByTag("FacebookConnect")).fetchFriends();
        HostSteps.waitFor(app, () -> failing.getSupportFragmentManager().findFragmentByTag("Error") != null);
        // After the error fragment appears, a further second of wall time passes, so that a late
        // NoFriends fragment would be seen.
        long end = System.currentTimeMillis() + 1000;
        HostSteps.waitFor(app, () -> System.currentTimeMillis() > end);
        assertNull(failing.getSupportFragmentManager().findFragmentByTag("NoFriends"));

        FacebookFriendsActivity_ none = Robolectric.buildActivity(FacebookFriendsActivity_.class).setup().get();
        // With no Facebook friends set yet, connecting must end in the NoFriends fragment.
        none.findViewById(R.id.fbfriends_connect).performClick();
        HostSteps.waitFor(app, () -> none.getSupportFragmentManager().findFragmentByTag("NoFriends") != null);

        // Adding fb-bo28 as a Facebook friend matches bo28's registration, so the next screen
        // lists exactly one match.
        Request.testFriends.add(new JSONObject().put("id", "fb-bo28"));
        FacebookFriendsActivity_ fb = Robolectric.buildActivity(FacebookFriendsActivity_.class).setup().get();
        addFirst(app, matches(fb), ((StickyListHeadersListView) fb.findViewById(R.id.fbfriends_list)).getWrappedList(), "al18", "bo28");

        // Twitter: signs in through the browser, then one friend found
        post(server.addUser("bo38", "h", "bo38@x.org"), "friends/twitter", "{\"id\":" + server.twitter.account("bo38tw") + ",\"screen_name\":\"bo38tw\"}");
        server.twitter.follow("al18tw", "bo38tw");
        ActivityController<TwitterFriendsActivity_> controller = Robolectric.buildActivity(TwitterFriendsActivity_.class).setup();
        TwitterFriendsActivity_ tw = controller.get();

        tw.findViewById(R.id.twfriends_connect).performClick();
        Intent[] browser = new Intent[1];
        HostSteps.waitFor(app, () -> (browser[0] = shadowOf(tw).getNextStartedActivity()) != null);
        // The sign-in URL is opened directly with screen_name appended, and redirects are not
        // followed, so the 302's Location can be read.
        HttpURLConnection signIn = (HttpURLConnection) new URL(browser[0].getData() + "&screen_name=al18tw").openConnection();
        signIn.setInstanceFollowRedirects(false);
        assertEquals(302, signIn.getResponseCode());
        // The redirect target is handed to the activity as a VIEW intent through newIntent, as the
        // browser would return it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(signIn.getHeaderField("Location"))));
        addFirst(app, matches(tw), ((StickyListHeadersListView) tw.findViewById(R.id.fbfriends_list)).getWrappedList(), "al18", "bo38");
    }

    @Test
    public void noContactsDialogSurvivesARotation() {
        ActivityController<ContactsMatchActivity_> c = Robolectric.buildActivity(ContactsMatchActivity_.class).setup();
        // Shows the NoFriends dialog, which must survive the recreation below.
        c.get().onNoContactsFound();
        ShadowLooper.idleMainLooper();
        c.recreate();
        ShadowLooper.idleMainLooper();
        DialogFragment none = (DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("NoFriends");
        ((AlertDialog) none.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's negative button finishes the screen.
        assertTrue(c.get().isFinishing());
    }

    /** Waits for the list of matches that replaces the connect step, and returns its adapter. */
    private static ListAdapter matches(FragmentActivity screen) throws Exception {
        HostSteps.waitFor(screen.getApplication(), () -> screen.findViewById(R.id.fbfriends_list) != null
                && ((StickyListHeadersListView) screen.findViewById(R.id.fbfriends_list)).getAdapter() != null);
        // The adapter of the wrapped ListView is returned, because addFirst builds row views from
        // it.
        return ((StickyListHeadersListView) screen.findViewById(R.id.fbfriends_list)).getWrappedList().getAdapter();
    }

    /** The first listed match is the friend; its Add button makes them a friend on the server. */
    private static void addFirst(Application app, ListAdapter adapter, ListView list, String me, String friend) throws Exception {
        // Exactly one match is required, since the add button of row 0 is the only one pressed.
        assertEquals(1, adapter.getCount());
        adapter.getView(0, null, list).findViewById(R.id.fbfriends_add).performClick();
        HostSteps.waitFor(app, () -> server.friendsOf(me).contains(friend));
    }

    /** A call of another user's app to the server. */
    private static void post(String token, String path, String json) throws Exception {
        // path is appended to /v2/cc/, and the JSON body is sent under the given user's token.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/v2/cc/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("X-Clipchat-Auth-Token", token);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
