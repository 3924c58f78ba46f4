/*
 * Button handler for NoFriendsDialogFragment: it finishes the fragment's stored activity, then
 * sets the exit transition so the previous screen slides in from the left and this one slides out
 * to the right.
 */
package com.quaderia.clipchat.activities;

import android.content.DialogInterface;

import com.quaderia.clipchat.R;

final class NoFriendsOkListener
        implements android.content.DialogInterface.OnClickListener
{

    final NoFriendsDialogFragment dialog;


    NoFriendsOkListener(NoFriendsDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        dialog.activity.finish();
        dialog.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
