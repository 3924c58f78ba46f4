/*
 * Asks the user to confirm a password reset for the username passed in the fragment's arguments
 * under "username". Cancel only dismisses, while OK hands the username to
 * ResetPasswordConfirmListener, which starts the request through LoginRegisterActivity.
 */
package com.quaderia.clipchat.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.quaderia.clipchat.R;

public final class ResetPasswordDialogFragment extends DialogFragment
{
    LoginRegisterActivity activity;

    public ResetPasswordDialogFragment()
    {
    }

    ResetPasswordDialogFragment(LoginRegisterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Replaces any activity given to the constructor, so a fragment recreated through the
        // empty constructor still has one; the cast fails for any other activity type.
        this.activity = (LoginRegisterActivity) activity;
    }

    @Override
    public final Dialog onCreateDialog(Bundle b)
    {
        // Get the username from the arguments
        final String username = getArguments().getString("username", "");

        // Show the password reset dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(getString(R.string.login_resetpassword_title))
                .setMessage(getString(R.string.login_resetpassword_text))
                .setNegativeButton(getString(R.string.login_resetpassword_cancel), null)
                .setPositiveButton(getString(R.string.login_resetpassword_ok), new ResetPasswordConfirmListener(this, username));

        return builder.create();
    }
}
