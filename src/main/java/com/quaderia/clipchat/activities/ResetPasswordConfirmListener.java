/*
 * Positive-button handler for ResetPasswordDialogFragment: it holds the username captured when the
 * dialog was built and, on click, passes it with the fragment's activity to
 * LoginRegisterActivity.requestPasswordReset; the activity is read at click time, so a later
 * onAttach update is seen.
 */
package com.quaderia.clipchat.activities;

import android.content.DialogInterface;

final class ResetPasswordConfirmListener
        implements android.content.DialogInterface.OnClickListener
{

    final String username;
    final ResetPasswordDialogFragment dialog;


    ResetPasswordConfirmListener(ResetPasswordDialogFragment dialog, String username)
    {
        this.dialog = dialog;
        this.username = username;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        LoginRegisterActivity.requestPasswordReset(dialog.activity, username);
    }
}
