/*
 * Concrete LoginRegisterActivity that supplies its dependencies and threading. onCreate assigns
 * the three managers from their getInstance factories and sets the layout. Each setContentView
 * override then binds views, attaches click listeners, resets the managers and calls setupViews.
 * AuthCallback methods are posted to a main-thread Handler, while login and register run through
 * BackgroundExecutor. The static callSuper* methods reach the superclass versions through private
 * super* methods.
 */
package com.quaderia.clipchat.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.FriendsService;
import com.quaderia.clipchat.network.ClipManager;
import com.quaderia.clipchat.network.SyncManagerInstance;
import com.quaderia.clipchat.network.rest.RestFriendSuggestions;
import com.quaderia.clipchat.ui.KeyboardListeningRelativeLayout;

public final class LoginRegisterActivity_ extends LoginRegisterActivity
{

    /**
     * Created in the constructor, so it is bound to the main looper the activity is built on.
     * Posted callbacks therefore run on the main thread in the order they are posted.
     */
    private Handler handler;

    public LoginRegisterActivity_()
    {
        handler = new Handler();
    }

    // Let the posted and background tasks run the superclass implementations.
    static void callSuperOnFinish(LoginRegisterActivity_ activity)
    {
        activity.superOnFinish();
    }

    static void callSuperOnError(LoginRegisterActivity_ activity, String description)
    {
        activity.superOnError(description);
    }

    static void callSuperOnLoginSuccess(LoginRegisterActivity_ activity, String username, String accessToken)
    {
        activity.superOnLoginSuccess(username, accessToken);
    }

    static void callSuperOnRegistrationSuccess(LoginRegisterActivity_ activity, String username, String accessToken, RestFriendSuggestions suggestions)
    {
        activity.superOnRegistrationSuccess(username, accessToken, suggestions);
    }

    static void callSuperRegister(LoginRegisterActivity_ activity, String username, String password, String email)
    {
        activity.superRegister(username, password, email);
    }

    static void callSuperOnRequestStart(LoginRegisterActivity_ activity)
    {
        activity.superOnRequestStart();
    }

    static void callSuperLogin(LoginRegisterActivity_ activity, String username, String password)
    {
        activity.superLogin(username, password);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Must come before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The managers must be set before setContentView, because afterSetContentView casts them
        // and resets them.
        networkService = SyncManagerInstance.getInstance(this);
        apiClient = ClipManager.getInstance(this);
        friendsManager = FriendsService.getInstance(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    /**
     * Runs after every setContentView variant. Each click listener is attached only if its view
     * exists in the layout.
     */
    private void afterSetContentView()
    {
        switchButton = (Button)findViewById(R.id.login_switch_view);
        registerUsernameField = (EditText)findViewById(R.id.login_reg_username);
        checkProgress = (ProgressBar)findViewById(R.id.login_reg_check_progress);
        usernameField = (EditText)findViewById(R.id.login_username);
        logoView = (ImageView)findViewById(R.id.login_logo);
        loadingView = findViewById(R.id.login_loading);
        keyboardLayout = (KeyboardListeningRelativeLayout)findViewById(R.id.login_root);
        loadingText = (TextView)findViewById(R.id.login_loading_text);
        goButton = (Button)findViewById(R.id.login_button_go);
        errorText = (TextView)findViewById(R.id.login_error);
        passwordField = (EditText)findViewById(R.id.login_password);
        checkIcon = (ImageView)findViewById(R.id.login_reg_check);
        registerEmailField = (EditText)findViewById(R.id.login_reg_email);
        formFlipper = (ViewFlipper)findViewById(R.id.login_flipper);
        registerPasswordField = (EditText)findViewById(R.id.login_reg_password);
        View forgotClickSource = findViewById(R.id.login_forgot_password);
        if(forgotClickSource != null)
        {
            forgotClickSource.setOnClickListener(new LoginForgotPasswordClickListener(this));
        }
        View switchClickSource = findViewById(R.id.login_switch_view);
        if(switchClickSource != null)
        {
            switchClickSource.setOnClickListener(new LoginSwitchClickListener(this));
        }
        View submitClickSource = findViewById(R.id.login_button_go);
        if(submitClickSource != null)
        {
            submitClickSource.setOnClickListener(new LoginRegisterClickListener(this));
        }
        ((SyncManagerInstance)networkService).verifyContext();
        ((ClipManager)apiClient).reset();
        ((FriendsService)friendsManager).reset();
        // Runs last because it uses every bound field.
        setupViews();
    }

    @Override
    public final void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        afterSetContentView();
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        afterSetContentView();
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        afterSetContentView();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // On SDK below 5, the framework does not call onBackPressed, so a first back press is
        // routed to it here. The key event still goes on to super.onKeyDown.
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onRegistrationSuccess(String username, String accessToken, RestFriendSuggestions suggestions)
    {
        handler.post(new LoginRegisterSuggestionsTask(this, username, accessToken, suggestions));
    }

    @Override
    public final void onFinish()
    {
        // The base onError calls onFinish, which dispatches here. The form is therefore restored
        // in a later message, after the error banner starts animating.
        handler.post(new LoginRegisterFinishTask(this));
    }

    @Override
    public final void onLoginSuccess(String username, String accessToken)
    {
        handler.post(new LoginRegisterAccountTask(this, username, accessToken));
    }

    @Override
    public final void onRequestStart()
    {
        handler.post(new LoginRegisterStartTask(this));
    }

    /**
     * The UI update runs on the main thread whatever thread AuthManager reports from.
     */
    @Override
    public final void onError(String description)
    {
        handler.post(new LoginRegisterErrorTask(this, description));
    }

    @Override
    public final void login(String username, String password)
    {
        // AuthManager.loginUser runs on an executor thread instead of the caller's.
        BackgroundExecutor.execute(new LoginRegisterLoginTask(this, username, password));
    }

    @Override
    public final void register(String username, String password, String email)
    {
        BackgroundExecutor.execute(new LoginRegisterRegisterTask(this, username, password, email));
    }

    /**
     * Reachable from outside only through the static callSuper* methods.
     */
    private void superOnFinish()
    {
        super.onFinish();
    }

    private void superOnError(String description)
    {
        super.onError(description);
    }

    private void superOnLoginSuccess(String username, String accessToken)
    {
        super.onLoginSuccess(username, accessToken);
    }

    private void superOnRegistrationSuccess(String username, String accessToken, RestFriendSuggestions suggestions)
    {
        super.onRegistrationSuccess(username, accessToken, suggestions);
    }

    private void superRegister(String username, String password, String email)
    {
        super.register(username, password, email);
    }

    private void superOnRequestStart()
    {
        super.onRequestStart();
    }

    private void superLogin(String username, String password)
    {
        super.login(username, password);
    }
}
