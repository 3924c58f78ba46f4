/*
 * Drives AddFriendsActivity_ as a user would: signs in al16, creates bo16 on the server, and
 * submits four names through the text box and Add button, checking each dialog's message. The
 * steps depend on order: the first add of Bo16 must succeed before the second bo16 reports an
 * existing friend, and nobody16 has no server user. It ends by choosing the invite menu item on a
 * device with telephony and checking that the started SMS names the sender.
 */
package com.quaderia.clipchat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestMedia;
import com.quaderia.clipchat.TestServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.BackendServer;

/** J16: add a friend by name from AddFriendsActivity_, as a user types and taps. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsJobTest {
    static final BackendServer server = TestServer.get();

    @Test
    public void addFriendByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestMedia.signIn(app, "al16", server.addUser("al16", "h", "al16@x.org"));
        server.addUser("bo16", "h", "bo16@x.org");
        AddFriendsActivity_ screen = Robolectric.buildActivity(AddFriendsActivity_.class).setup().get();

        // A two-letter name yields the too-short error dialog.
        assertEquals(app.getString(R.string.addfriend_username_tooshort_text), submit(screen, "ab", "ErrorDialog"));
        // Typed with a capital B, yet the server's list then holds bo16, so the name matches
        // whatever its case.
        assertEquals(app.getString(R.string.addfriend_added_text), submit(screen, "Bo16", "ResultDialog"));
        assertEquals(Arrays.asList("bo16"), server.friendsOf("al16"));
        // The expected text is formatted with the lower-case name bo16.
        assertEquals(app.getString(R.string.addfriend_friend_exists_text, "bo16"), submit(screen, "bo16", "ErrorDialog"));
        // Both the input and the button are usable again after an error, so the user can retry.
        assertTrue(screen.usernameInput.isEnabled() && screen.addButton.isEnabled());
        // An unknown user yields a ResultDialog with the error text, not an ErrorDialog.
        assertEquals(app.getString(R.string.addfriend_added_error_text), submit(screen, "nobody16", "ResultDialog"));

        // Telephony is switched on so the invite goes out as an SMS.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_friend_invite));
        Intent sms = shadowOf(screen).getNextStartedActivity();
        // The SMS body names the inviting user al16.
        assertTrue(sms.getStringExtra("sms_body").contains("al16"));
    }

    /** Types the name, taps Add, waits for the dialog under tag, closes it and returns its text. */
    private static String submit(AddFriendsActivity_ screen, String name, String tag) throws Exception {
        ((EditText) screen.findViewById(R.id.addfriends_username)).setText(name);
        // The click only starts the request; the dialog appears later through waitFor.
        screen.findViewById(R.id.addfriends_add).performClick();
        HostSteps.waitFor(screen.getApplication(), () -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        // Removing the fragment at once means the next submit with the same tag waits for a new
        // dialog instead of finding this one.
        dialog.dismissAllowingStateLoss();
        screen.getSupportFragmentManager().executePendingTransactions();
        // The text is read from the fragment's arguments under message, which still hold it after
        // dismissal.
        return dialog.getArguments().getString("message");
    }
}
