package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Sends every click to toggleView on the LoginRegisterActivity_ captured at construction. The
 * listener keeps no other state.
 */
final class LoginSwitchClickListener
        implements android.view.View.OnClickListener
{

    final LoginRegisterActivity_ activity;


    LoginSwitchClickListener(LoginRegisterActivity_ activity)
    {
        this.activity = activity;
    }

    /**
     * The clicked view is ignored.
     */
    public final void onClick(View view)
    {
        activity.toggleView();
    }
}
