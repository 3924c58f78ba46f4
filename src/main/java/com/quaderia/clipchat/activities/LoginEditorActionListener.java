/*
 * Lets the keyboard's Go action on a LoginRegisterActivity field submit the form: onEditorAction
 * calls activity.submit only for EditorInfo.IME_ACTION_GO.
 */
package com.quaderia.clipchat.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class LoginEditorActionListener
        implements android.widget.TextView.OnEditorActionListener
{

    final LoginRegisterActivity activity;


    LoginEditorActionListener(LoginRegisterActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Only actionId is read; the KeyEvent, which Android passes as null for IME actions, is
     * ignored.
     */
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
    {
        // Returning true consumes IME_ACTION_GO, and other actions keep their
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_GO)
        {
            activity.submit();
            return true;
        } else
        {
            return false;
        }
    }
}
