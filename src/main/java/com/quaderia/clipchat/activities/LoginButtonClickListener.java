package com.quaderia.clipchat.activities;

import android.view.View;

final class LoginButtonClickListener
        implements android.view.View.OnClickListener
{
    final LoginRegisterActivity_ activity;


    LoginButtonClickListener(LoginRegisterActivity_ loginregisteractivity_)
    {
        activity = loginregisteractivity_;
    }

    /**
     * The clicked view is ignored.
     */
    public final void onClick(View view)
    {
        activity.showForgotPassword();
    }
}
