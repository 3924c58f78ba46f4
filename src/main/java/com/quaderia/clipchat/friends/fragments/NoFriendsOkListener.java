/*
 * OK handler for the no-friends dialog: it finishes the host activity and sets its exit animation.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.DialogInterface;

import com.quaderia.clipchat.R;

final class NoFriendsOkListener implements DialogInterface.OnClickListener
{
	final NoFriendsDialogFragment dialogFragment;

NoFriendsOkListener(NoFriendsDialogFragment dialogFragment)
{
	this.dialogFragment = dialogFragment;
}
	public final void onClick(DialogInterface dialog, int which)
	{
		dialogFragment.getActivity().finish();
		// overridePendingTransition must come right after finish to apply to this exit.
		dialogFragment.getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
