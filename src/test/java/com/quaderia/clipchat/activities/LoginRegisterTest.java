/*
 * Exercises the login screen through its fields and buttons: registering, logging in, requesting a
 * password reset, and keeping the reset dialogs across recreation. Each test builds a fresh
 * LoginRegisterActivity_ and types into its fields with type, then taps go. It then waits either
 * for an error message, which submit maps back to its resource id, or for the next started
 * activity, which next returns. Login users are seeded with the hash from AuthManager's private
 * hashCredentials, reached by reflection, so that the server accepts what the screen sends.
 */
package com.quaderia.clipchat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderia.clipchat.HostSteps;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TestServer;
import com.quaderia.clipchat.network.rest.RestFriendSuggestions;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.BackendServer;

/** J2 register, J3 log in and J4 password reset from the login screen, as a user types and taps. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
    static final BackendServer server = TestServer.get();
    /**
     * An instance field, used by submit and next for waits and string lookups.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registerChecksTheNameAndOpensTheWizard() throws Exception {
        LoginRegisterActivity_ a = Robolectric.buildActivity(LoginRegisterActivity_.class).setup().get();
        ImageView icon = a.findViewById(R.id.login_reg_check);
        type(a, R.id.login_reg_username, "newbie7");
        // The progress indicator shows as soon as the name is typed, before the delayed
        // availability check has run.
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_reg_check_progress).getVisibility());
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS); // the check waits 200 ms for more typing
        HostSteps.waitFor(app, () -> icon.getVisibility() == View.VISIBLE);
        // getCreatedFromResId confirms that the icon was loaded from register_available rather
        // than from another drawable.
        assertEquals(R.drawable.register_available, shadowOf(icon.getDrawable()).getCreatedFromResId());
        type(a, R.id.login_reg_password, "secret7");
        type(a, R.id.login_reg_email, "newbie7@x.org");
        a.findViewById(R.id.login_button_go).performClick();

        Intent wizard = next(a);
        assertEquals(RegistrationWizardActivity_.class.getName(), wizard.getComponent().getClassName());
        // The wizard receives friend suggestions as a serializable extra, and its suggestions
        // field must be filled.
        assertNotNull(((RestFriendSuggestions) wizard.getSerializableExtra("ClipChat.Suggestions")).suggestions);
        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type));
        // Registration alone must leave the new user as the first account of the app's account
        // type.
        assertEquals("newbie7", accounts[0].name);
    }

    @Test
    public void registerErrorsShowTheirMessages() throws Exception {
        server.addUser("taken7", "h", "taken7@x.org");
        LoginRegisterActivity_ a = Robolectric.buildActivity(LoginRegisterActivity_.class).setup().get();
        type(a, R.id.login_reg_password, "secret7");
        type(a, R.id.login_reg_email, "free7@x.org");
        // Each submit clears the error text first, so the wait sees the new message and not the
        // one left from the previous attempt.
        assertEquals(R.string.login_error_username_taken, submit(a, R.id.login_reg_username, "taken7"));
        // A name starting with a digit gets the same message as an empty name.
        assertEquals(R.string.login_error_username, submit(a, R.id.login_reg_username, "7bad"));
        assertEquals(R.string.login_error_username, submit(a, R.id.login_reg_username, ""));
        type(a, R.id.login_reg_email, "taken7@x.org");
        // A free user name is used so that only the taken e-mail can cause the error.
        assertEquals(R.string.login_error_email_taken, submit(a, R.id.login_reg_username, "free7"));
    }

    @Test
    public void loginStoresTheAccountAndOpensTheMainScreen() throws Exception {
        // The stored credential is the same hash the app computes, so "secret7" is accepted.
        server.addUser("member7", hash("member7", "secret7"), "member7@x.org");
        LoginRegisterActivity_ a = Robolectric.buildActivity(LoginRegisterActivity_.class).setup().get();
        // switch_view changes the screen from the register fields to the login fields.
        a.findViewById(R.id.login_switch_view).performClick();
        // Mixed case and a trailing space must still sign in as "member7", as the account name
        // check below requires.
        type(a, R.id.login_username, "Member7 ");
        type(a, R.id.login_password, "secret7");
        a.findViewById(R.id.login_button_go).performClick();
        View busy = a.findViewById(R.id.login_loading);
        HostSteps.waitFor(app, () -> busy.getVisibility() == View.VISIBLE || a.isFinishing());
        // The wait could end on finishing alone, so this assert separately requires the loading
        // view to have been shown.
        assertEquals(View.VISIBLE, busy.getVisibility());

        assertEquals(MainActivity_.class.getName(), next(a).getComponent().getClassName());
        Account account = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type))[0];
        assertEquals("member7", account.name);
        // A stored auth token for the account proves that login saved the server's token, not just
        // the name.
        assertNotNull(AccountManager.get(app).peekAuthToken(account, account.type));
    }

    @Test
    public void loginErrorsShowTheirMessages() throws Exception {
        server.addUser("member8", hash("member8", "secret8"), "member8@x.org");
        LoginRegisterActivity_ a = Robolectric.buildActivity(LoginRegisterActivity_.class).setup().get();
        a.findViewById(R.id.login_switch_view).performClick();
        type(a, R.id.login_password, "wrong88");
        // The password field keeps "wrong88" for both attempts; an empty name is reported as a
        // user-name error.
        assertEquals(R.string.login_error_password, submit(a, R.id.login_username, "member8"));
        assertEquals(R.string.login_error_username, submit(a, R.id.login_username, ""));
    }

    @Test
    public void forgotPasswordSendsTheResetRequest() throws Exception {
        server.addUser("member9", "h", "member9@x.org");
        LoginRegisterActivity_ a = Robolectric.buildActivity(LoginRegisterActivity_.class).setup().get();
        a.findViewById(R.id.login_switch_view).performClick();
        type(a, R.id.login_username, "member9");
        a.findViewById(R.id.login_forgot_password).performClick();
        // Idling lets the confirmation AlertDialog appear, so getLatestAlertDialog returns it.
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is a "ResetSuccess" fragment in the framework fragment manager, not the support
        // one.
        HostSteps.waitFor(app, () -> a.getFragmentManager().findFragmentByTag("ResetSuccess") != null);

        // The same flow with an unknown name ends in the login_error text instead of the success
        // fragment.
        type(a, R.id.login_username, "nobody9");
        a.findViewById(R.id.login_forgot_password).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView error = a.findViewById(R.id.login_error);
        HostSteps.waitFor(app, () -> app.getString(R.string.login_error_unknown_username).equals(error.getText().toString()));
    }

    @Test
    public void resetDialogsSurviveARotation() throws Exception {
        server.addUser("member10", "h", "member10@x.org");
        ActivityController<LoginRegisterActivity_> c = Robolectric.buildActivity(LoginRegisterActivity_.class).setup();
        c.get().findViewById(R.id.login_switch_view).performClick();
        type(c.get(), R.id.login_username, "member10");
        c.get().findViewById(R.id.login_forgot_password).performClick();
        ShadowLooper.idleMainLooper();
        // Recreating between showing the reset dialog and confirming it checks that the restored
        // dialog still works.
        c.recreate();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostSteps.waitFor(app, () -> c.get().getFragmentManager().findFragmentByTag("ResetSuccess") != null);
        // A second recreation checks that the success fragment is restored as well.
        c.recreate();
        assertNotNull(c.get().getFragmentManager().findFragmentByTag("ResetSuccess"));
        // API 15-22 hands a recreated dialog its activity only through onAttach(Activity)
        ResetPasswordDialogFragment reset = new ResetPasswordDialogFragment();
        // New instances are attached through onAttach(Activity) directly, and each must store that
        // activity in its activity field.
        reset.onAttach((Activity) c.get());
        ResetSuccessDialogFragment success = new ResetSuccessDialogFragment();
        success.onAttach((Activity) c.get());
        assertSame(c.get(), reset.activity);
        assertSame(c.get(), success.activity);
    }

    private static void type(LoginRegisterActivity_ a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types the text into the field, taps go and returns the message shown. */
    private int submit(LoginRegisterActivity_ a, int id, String text) throws Exception {
        TextView error = a.findViewById(R.id.login_error);
        error.setText("");
        type(a, id, text);
        a.findViewById(R.id.login_button_go).performClick();
        HostSteps.waitFor(app, () -> error.getText().length() > 0);
        // Checks the four known error strings in turn; if none matches, 0 is returned and the
        // caller's assertEquals fails.
        for (int res : new int[] {R.string.login_error_username_taken, R.string.login_error_username,
                R.string.login_error_email_taken, R.string.login_error_password}) {
            if (app.getString(res).equals(error.getText().toString())) return res;
        }
        return 0;
    }

    private Intent next(LoginRegisterActivity_ a) throws Exception {
        Intent[] started = new Intent[1];
        // Polls until a start is recorded and consumes it, so each call returns the next activity
        // only once.
        HostSteps.waitFor(app, () -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return started[0];
    }

    static String hash(String username, String password) throws Exception {
        // hashCredentials is private and static, so it is made accessible and invoked with a null
        // receiver.
        java.lang.reflect.Method m = com.quaderia.clipchat.auth.AuthManager.class.getDeclaredMethod("hashCredentials", String.class, String.class);
        m.setAccessible(true);
        return (String) m.invoke(null, username, password);
    }
}
