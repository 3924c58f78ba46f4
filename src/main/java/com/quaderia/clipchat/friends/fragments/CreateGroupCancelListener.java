/*
 * Handles the Cancel button of the create-group dialog by asking the dialog window to hide the
 * soft keyboard, the reverse of the visible mode set when the dialog's view is created.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.DialogInterface;
import android.view.WindowManager;

final class CreateGroupCancelListener implements DialogInterface.OnClickListener
{
	final CreateGroupDialogFragment owner;


	CreateGroupCancelListener(final CreateGroupDialogFragment dialogFragment)
	{
		owner = dialogFragment;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		owner.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
}
