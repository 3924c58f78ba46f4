package com.quaderia.clipchat.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.quaderia.clipchat.network.UsernameChecker;

/**
 * Watches the username text. On each change it resets the activity's checkProgress and checkIcon,
 * then queues a delayed UsernameChecker for the new text on usernameChecker's handler.
 */
final class LoginUsernameTextWatcher
        implements android.text.TextWatcher
{

    final LoginRegisterActivity activity;


    LoginUsernameTextWatcher(LoginRegisterActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Only onTextChanged does any work. This callback and beforeTextChanged are empty because the
     * TextWatcher interface requires them.
     */
    public final void afterTextChanged(Editable editable)
    {
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count)
    {
        // Empty text hides both the spinner and the icon.
        if (text.length() == 0)
        {
            activity.checkProgress.setVisibility(View.INVISIBLE);
            activity.checkIcon.setVisibility(View.INVISIBLE);
        } else
        {
            // While a check is pending, only the spinner shows.
            activity.checkProgress.setVisibility(View.VISIBLE);
            activity.checkIcon.setVisibility(View.INVISIBLE);
            // The text is turned into a String now. The check runs 200 ms later, by which time the
            // live text may have changed.
            String username = text.toString();
            // No check is queued until the worker's handler exists.
            if (activity.usernameChecker.handler != null)
            {
                // Dropping earlier pending checks debounces typing: "abc" typed within 200 ms is
                // checked only once.
                activity.usernameChecker.handler.removeCallbacksAndMessages(null);
                // removeCallbacksAndMessages(null) clears every callback and message pending on
                // this handler, not only earlier username checks.
                activity.usernameChecker.handler.postDelayed(new UsernameChecker(activity, username), 200L);
                new StringBuilder("Queued ").append(username).toString();
                return;
            }
        }
    }
}
