/*
 * Login and registration screen that also reports its result as an account authenticator. Two
 * forms in a ViewFlipper are switched by showView, with currentView tracking which form is active.
 * submit reads the active form, trims and lowercases the username, and passes the credentials to
 * login or register, which call AuthManager with this activity as the AuthCallback. The callbacks
 * swap the form for a loading view, slide an error banner in or out, and on success set the
 * authenticator result and open the next activity. Views and managers must be assigned before
 * setupViews runs. onResume and onPause pair the keyboard listener, a username-checker thread and
 * EventBus registration.
 */
package com.quaderia.clipchat.activities;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;
import com.quaderia.clipchat.FlaggedName;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.auth.AuthCallback;
import com.quaderia.clipchat.auth.AuthManager;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.network.BaseClipManager;
import com.quaderia.clipchat.network.SyncManager;
import com.quaderia.clipchat.network.WorkerThreadHolder;
import com.quaderia.clipchat.network.api.RestServices;
import com.quaderia.clipchat.network.rest.RestFriendSuggestions;
import com.quaderia.clipchat.network.rest.RestUsernameRequest;
import com.quaderia.clipchat.ui.KeyboardListeningRelativeLayout;
import com.quaderia.clipchat.ui.KeyboardListeningRelativeLayout.KeyboardStateListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;

import de.greenrobot.event.EventBus;

public class LoginRegisterActivity extends AccountAuthenticatorActivity implements AuthCallback, KeyboardStateListener
{
	/**
	 * The two forms held by the flipper. currentView holds one of them.
	 */
	enum LoginViews
	{
		VIEW_LOGIN,
		VIEW_REGISTER,
	}

	/**
	 * The launching flag lets only the first caller through until an instance of this screen is
	 * paused. NEW_TASK and CLEAR_TASK discard the existing task, so the login screen is left alone
	 * in it. The generated subclass is what gets started. The transition override is applied only
	 * for an Activity context, because it is an Activity method.
	 */
	public static void start(Context context)
	{
		if(launching.compareAndSet(false, true))
		{
			Intent intent = new Intent(context, LoginRegisterActivity_.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
			if(context instanceof Activity)
			{
                ((Activity)context).overridePendingTransition(R.anim.pull_front, R.anim.slide_out_right);
			}
		}
	}

	/**
	 * Set by a successful start call and cleared in onPause. Further start calls while it is true
	 * do nothing.
	 */
	private static AtomicBoolean launching = new AtomicBoolean(false);

	/**
	 * View fields are null until LoginRegisterActivity_.afterSetContentView binds them, which
	 * happens before it calls setupViews. Every handler here assumes they are set.
	 */
	protected KeyboardListeningRelativeLayout keyboardLayout;

	protected ImageView logoView;
	protected ViewFlipper formFlipper;

	protected EditText usernameField;
	protected EditText passwordField;
	protected EditText registerUsernameField;
	protected EditText registerPasswordField;
	protected EditText registerEmailField;

	protected ProgressBar checkProgress;
	protected ImageView checkIcon;

	protected TextView errorText;
	protected View loadingView;
	protected TextView loadingText;

    protected Button switchButton;
	protected Button goButton;

    /**
     * Assigned by LoginRegisterActivity_.onCreate before the layout is inflated.
     */
    protected BaseClipManager apiClient;

    /**
     * Starts at VIEW_LOGIN. setupViews then calls showView(VIEW_REGISTER), so the screen actually
     * opens on the register form.
     */
    private LoginViews currentView = LoginViews.VIEW_LOGIN;

    protected FriendManager friendsManager;

    protected SyncManager networkService;

    /**
     * onResume creates a new thread and handler. onPause nulls the handler before quitting the
     * thread, so a reader sees null between pause and resume.
     */
    final WorkerThreadHolder usernameChecker = new WorkerThreadHolder();

    /**
     * True while the soft keyboard is up. showView reads it to keep the logo faded.
     */
    private boolean logoHidden = false;

    /**
     * True from onError until hideError runs. It makes back dismiss the error first.
     */
    private boolean errorShown = false;

	// Used by the reset password dialog to request a reset for the given username.
	static void requestPasswordReset(LoginRegisterActivity activity, String username)
	{
		// An empty username shows an error and sends no request.
		if(username.length() == 0)
		{
			activity.onError(activity.getString(R.string.login_error_no_username));
		}
		else
		{
			// The loading text is set before onRequestStart makes the loading view visible.
			activity.loadingText.setText(R.string.login_throbber_reset);
			activity.onRequestStart();
			RestUsernameRequest request = new RestUsernameRequest(username);
			RestServices.getPlainService(activity).requestPasswordReset(request, new ResetPasswordCallback(activity));
		}
	}
    
    @Override
	protected void onCreate(Bundle savedInstance)
	{
		// On screens below 1.5 density (for example 1.0), the window pans for the keyboard instead
		// of resizing.
		if(getResources().getDisplayMetrics().density < 1.5)
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		super.onCreate(savedInstance);
	}

	protected final void setupViews()
	{
        Intent launchIntent = this.getIntent();
        // Prefills the login username when the launch intent carries "login.username".
        if(launchIntent.hasExtra("login.username"))
        {
            usernameField.setText(launchIntent.getStringExtra("login.username"));
        }

		formFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
		formFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));

		// Parks the banner just above its own top edge. For example, top 40 and height 30 give a
		// translation of -70. onError and hideError use the same offset.
		errorText.setTranslationY(-(errorText.getTop()+errorText.getHeight()));
		errorText.setAlpha(0);

		
		// Focus chains: login username to password, and register username to password to email.
		usernameField.setNextFocusForwardId(R.id.login_password);
		usernameField.setNextFocusDownId(R.id.login_password);
        usernameField.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

		registerUsernameField.setNextFocusForwardId(R.id.login_reg_password);
		registerUsernameField.setNextFocusDownId(R.id.login_reg_password);
		
		registerPasswordField.setNextFocusForwardId(R.id.login_reg_email);
		registerPasswordField.setNextFocusDownId(R.id.login_reg_email);

        switchButton.setPaintFlags(switchButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        registerUsernameField.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

        registerEmailField.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

        registerPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        registerPasswordField.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

        // Editor-action listeners sit on the last field of each form. The text watcher is on the
        // register username.
        passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));
        registerEmailField.setOnEditorActionListener(new LoginEmailEditorActionListener(this));
        registerUsernameField.addTextChangedListener(new LoginUsernameTextWatcher(this));

        // Only the first Google account is checked. Its name is used only if it matches the email
        // pattern and the email field is still empty.
        AccountManager            am  = AccountManager.get(this);
        Account[]                 acc = am.getAccountsByType("com.google");

        String possibleEmail = null;
        if(acc.length > 0)
        {
            String username = acc[0].name;
            Matcher valid = Patterns.EMAIL_ADDRESS.matcher(username);
            if(valid.matches())
            {
                possibleEmail = username;
            }
        }

        if(possibleEmail != null && registerEmailField.getText().length() == 0)
        {
            registerEmailField.setText(possibleEmail);
        }

		// showView uses showNext or showPrevious rather than an index, so the displayed child
		// follows from the sequence of calls. Every caller passes the form other than currentView,
		// starting here from VIEW_LOGIN.
		showView(LoginViews.VIEW_REGISTER);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		keyboardLayout.removeKeyboardStateListener(this);


		
		// Re-enables start so the screen can be launched again once it leaves the foreground.
		launching.set(false);

        // Quits the thread after dropping the handler. A quit HandlerThread cannot restart, which
        // is why onResume builds a fresh one.
        if(usernameChecker.thread != null && usernameChecker.handler != null)
        {
            usernameChecker.handler = null;
            usernameChecker.thread.quit();
        }

        // Balances the register call in onResume, so onEventMainThread receives events only while
        // the screen is resumed.
        EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// listen for the soft keyboard showing and hiding
		keyboardLayout.addKeyboardStateListener(this);

        usernameChecker.thread = new HandlerThread("UsernameCheckerThread");
        usernameChecker.thread.start();
        usernameChecker.handler = new Handler(usernameChecker.thread.getLooper());
		
		// EventBus delivers FlaggedName posts to onEventMainThread on the main thread.
		EventBus.getDefault().register(this);
	}

	protected final void submit()
	{
		// Clears any stale error before a new request starts.
		hideError();
		String username;
		String password;
		String email;

		switch(currentView)
		{
		case VIEW_REGISTER:
			// Usernames are lowercased with the default locale and trimmed. The password is
			// trimmed as the login password below is, so the same typed password logs in.
			username = registerUsernameField.getText().toString().toLowerCase(Locale.getDefault()).trim();
			password = registerPasswordField.getText().toString().trim();
			email = registerEmailField.getText().toString().trim();
			loadingText.setText(R.string.login_throbber_register);
			register(username, password, email);
			break;
		case VIEW_LOGIN:
			FlurryAgent.logEvent("Login");
			// Normalised the same way as registration. For example, " Alice " becomes "alice".
			username = usernameField.getText().toString().toLowerCase(Locale.getDefault()).trim();
			password = passwordField.getText().toString().trim();
			loadingText.setText(R.string.login_throbber_login);
			login(username, password);
			break;
		}
	}

    /**
     * Calls AuthManager on the caller's thread. LoginRegisterActivity_ overrides this and login to
     * run them through BackgroundExecutor.
     */
    protected void register(String username, String password, String email)
    {
        AuthManager.registerUser(this, friendsManager, apiClient, username, password, email, this);
    }

    protected void login(String username, String password)
    {
        AuthManager.loginUser(this, friendsManager, apiClient, username, password, this);
    }

	protected final void toggleView()
	{
		hideError();
		
		switch(currentView)
		{
		case VIEW_REGISTER:
			FlurryAgent.logEvent("SwitchToLogin");
			showView(LoginViews.VIEW_LOGIN);
			break;
		case VIEW_LOGIN:
			FlurryAgent.logEvent("SwitchToRegister");
			showView(LoginViews.VIEW_REGISTER);
			break;
		}
	}

    /**
     * Passes the trimmed login username to the dialog under "username". It is not lowercased here.
     */
    protected final void showForgotPassword()
    {
		FlurryAgent.logEvent("ForgotPassword");

        String username = usernameField.getText().toString().trim();

        Bundle info = new Bundle();
        info.putString("username", username);

        ResetPasswordDialogFragment dialog = new ResetPasswordDialogFragment(this);
        dialog.setArguments(info);
        dialog.show(getFragmentManager(), "ForgotPassword");
    }

	/**
	 * Cancels any running fade-in first so it cannot finish after this fade-out. The banner then
	 * slides up in 100 ms.
	 */
	private void hideError()
	{
		errorShown = false;
		errorText.animate().cancel();
		errorText.animate().setDuration(100).translationY(-(this.errorText.getTop()+this.errorText.getHeight())).alpha(0.0f);
	}

	@Override
	public void onError(String message)
	{
		// Restores the form before the banner shows, since the failure ends the request.
		onFinish();

		Map<String, String> params = new HashMap<String, String>();
		params.put("text", message);
		FlurryAgent.logEvent("Error", params);
		
		errorShown = true;
		errorText.setText(message);
		// Resets the banner to its hidden position before sliding it down in 200 ms. This way a
		// repeated error animates in again.
		errorText.animate().cancel();
		errorText.setTranslationY(-(this.errorText.getTop()+this.errorText.getHeight()));
		errorText.setAlpha(0.0f);
		errorText.animate().setDuration(200).translationY(0).alpha(1.0f);
	}

	/**
	 * Back first dismisses a shown error, then returns from register to login, and only then
	 * leaves the screen.
	 */
	@Override
	public void onBackPressed()
	{
		if(errorShown)
		{
			hideError();
		}
		else if(currentView == LoginViews.VIEW_REGISTER)
		{
			showView(LoginViews.VIEW_LOGIN);
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	private void showView(LoginViews view)
	{
		switch (view)
		{
		case VIEW_REGISTER:
			formFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
			formFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
			formFlipper.showPrevious();
			switchButton.setText("Login");
			registerUsernameField.requestFocus();
			break;
		case VIEW_LOGIN:
			formFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
			formFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
			formFlipper.showNext();
			switchButton.setText("Register");
			usernameField.requestFocus();
			break;
		}
		currentView = view;
		// Reapplies the logo fade after the switch so it matches the current keyboard state.
		if(logoHidden)
		{
			logoView.animate().setDuration(200).alpha(0.0f);
		}
		else
		{
			logoView.animate().setDuration(200).alpha(1.0f);
		}
	}
	
	@Override
	public final void onKeyboardShown()
	{
		hideError();
		logoHidden = true;
		logoView.animate().setDuration(200).alpha(0.0f);
	}

	@Override
	public final void onKeyboardHidden()
	{
		logoHidden = false;
		logoView.animate().setDuration(200).alpha(1.0f);
	}

	/**
	 * Closes the keyboard through the password field's window token. It then hides the form with
	 * INVISIBLE, which keeps the layout in place, and disables input until onFinish.
	 */
	@Override
	public void onRequestStart()
	{
		hideError();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
		switchButton.setVisibility(View.INVISIBLE);
		logoView.setVisibility(View.INVISIBLE);
		formFlipper.setVisibility(View.INVISIBLE);
		goButton.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);

		setFieldsEnabled(false);
	}

	/**
	 * Reverses onRequestStart. The error banner is left as it is.
	 */
	@Override
	public void onFinish()
	{
		switchButton.setVisibility(View.VISIBLE);
		logoView.setVisibility(View.VISIBLE);
		formFlipper.setVisibility(View.VISIBLE);
		goButton.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.INVISIBLE);

		setFieldsEnabled(true);
	}

	@Override
	public void onLoginSuccess(String username, String authToken)
	{
		loadingView.setVisibility(View.INVISIBLE);
		Intent callbackIntent = new Intent();
		callbackIntent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
		callbackIntent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, this.getString(R.string.account_type));
		callbackIntent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);

		// These extras go both to the AccountManager request via setAccountAuthenticatorResult and
		// to any startActivityForResult caller via setResult. They hold the account name, type and
		// token.
		setAccountAuthenticatorResult(callbackIntent.getExtras());
		setResult(Activity.RESULT_OK, callbackIntent);
		
		// CLEAR_TASK removes this screen's task, and finish closes this activity.
		Intent i = new Intent(this, MainActivity_.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		
		overridePendingTransition(R.anim.slide_in_right, R.anim.pull_back);
		finish();
	}

	@Override
	public void onRegistrationSuccess(String username, String authToken, RestFriendSuggestions suggestions)
	{

		loadingView.setVisibility(View.INVISIBLE);

		Intent callbackIntent = new Intent();
		callbackIntent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
		callbackIntent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, this.getString(R.string.account_type));
		callbackIntent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
		
		setAccountAuthenticatorResult(callbackIntent.getExtras());
		setResult(Activity.RESULT_OK, callbackIntent);

		Intent i = new Intent(this, RegistrationWizardActivity_.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The friend suggestions from registration are handed to the wizard under
		// "ClipChat.Suggestions".
		i.putExtra("ClipChat.Suggestions", suggestions);
		startActivity(i);
		
		overridePendingTransition(R.anim.slide_in_right, R.anim.pull_back);

		finish();
	}
	
	/**
	 * Covers all five input fields of both forms.
	 */
	private void setFieldsEnabled(boolean state)
	{
		usernameField.setEnabled(state);
		passwordField.setEnabled(state);
		registerUsernameField.setEnabled(state);
		registerPasswordField.setEnabled(state);
		registerEmailField.setEnabled(state);
	}

    public void onEventMainThread(FlaggedName flagged)
    {
        // Results for a name no longer in the field are ignored. For example, a check for "ann"
        // that arrives after the user typed "anna" is dropped.
        if(registerUsernameField.getText().toString().equals(flagged.name))
        {
            // A failed check hides both indicators. Otherwise the icon is chosen from isAvailable.
            if(flagged.checkFailed == true)
            {
                checkProgress.setVisibility(View.INVISIBLE);
                checkIcon.setVisibility(View.INVISIBLE);
            }
            else
            {
                checkProgress.setVisibility(View.INVISIBLE);
                if(flagged.isAvailable == true)
                {
                    checkIcon.setImageResource(R.drawable.register_available);
                }
                else
                {
                    checkIcon.setImageResource(R.drawable.register_notavailable);
                }
                checkIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Starts the analytics session here. onStop ends it.
        FlurryAgent.onStartSession(this, this.getString(R.string.flurry_api_key));
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }
}
