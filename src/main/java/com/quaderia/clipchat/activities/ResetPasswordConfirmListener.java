package com.quaderia.clipchat.activities;

import android.content.DialogInterface;

final class ResetPasswordConfirmListener
        implements android.content.DialogInterface.OnClickListener
{

    final String username;
    final ResetPasswordDialogFragment dialog;


    ResetPasswordConfirmListener(ResetPasswordDialogFragment resetpassworddialogfragment, String s)
    {
        dialog = resetpassworddialogfragment;
        username = s;
    }

    /**
     * Sends the username captured when the dialog was built.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        LoginRegisterActivity.requestPasswordReset(dialog.activity, username);
    }
}
