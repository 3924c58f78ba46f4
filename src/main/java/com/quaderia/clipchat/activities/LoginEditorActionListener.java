package com.quaderia.clipchat.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class LoginEditorActionListener
        implements android.widget.TextView.OnEditorActionListener
{

    final LoginRegisterActivity activity;


    LoginEditorActionListener(LoginRegisterActivity loginregisteractivity)
    {
        activity = loginregisteractivity;
    }

    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // 2 is EditorInfo.IME_ACTION_GO. Returning true consumes it, and other actions keep their
        // default handling.
        if (i == 2)
        {
            activity.submit();
            return true;
        } else
        {
            return false;
        }
    }
}
