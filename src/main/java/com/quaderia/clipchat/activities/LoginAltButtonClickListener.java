package com.quaderia.clipchat.activities;

import android.view.View;

final class LoginAltButtonClickListener
        implements android.view.View.OnClickListener
{

    final LoginRegisterActivity_ activity;


    LoginAltButtonClickListener(LoginRegisterActivity_ loginregisteractivity_)
    {
        activity = loginregisteractivity_;
    }

    /**
     * The clicked view is ignored.
     */
    public final void onClick(View view)
    {
        activity.toggleView();
    }
}
