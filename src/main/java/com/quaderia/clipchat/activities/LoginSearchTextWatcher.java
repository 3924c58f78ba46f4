package com.quaderia.clipchat.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.quaderia.clipchat.network.UsernameChecker;
import com.quaderia.clipchat.network.WorkerThreadHolder;

final class LoginSearchTextWatcher
        implements android.text.TextWatcher
{

    final LoginRegisterActivity activity;


    LoginSearchTextWatcher(LoginRegisterActivity loginregisteractivity)
    {
        activity = loginregisteractivity;
    }

    public final void afterTextChanged(Editable editable)
    {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Visibility 4 is INVISIBLE and 0 is VISIBLE. Empty text hides both the spinner and the
        // icon.
        if (charsequence.length() == 0)
        {
            activity.checkProgress.setVisibility(4);
            activity.checkIcon.setVisibility(4);
        } else
        {
            // While a check is pending, only the spinner shows.
            activity.checkProgress.setVisibility(0);
            activity.checkIcon.setVisibility(4);
            WorkerThreadHolder workerthreadholder = activity.usernameChecker;
            LoginRegisterActivity loginregisteractivity = activity;
            String username = charsequence.toString();
            // No check is queued until the worker's handler exists.
            if (workerthreadholder.handler != null)
            {
                // Dropping earlier pending checks debounces typing: "abc" typed within 200 ms is
                // checked only once.
                workerthreadholder.handler.removeCallbacksAndMessages(null);
                workerthreadholder.handler.postDelayed(new UsernameChecker(loginregisteractivity, username), 200L);
                new StringBuilder("Queued ").append(username).toString();
                return;
            }
        }
    }
}
