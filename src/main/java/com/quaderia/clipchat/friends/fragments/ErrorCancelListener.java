/*
 * Cancel handler for the error dialog: backing out of it calls showLoading on the target match
 * fragment, just as the OK button does.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.DialogInterface;

final class ErrorCancelListener implements android.content.DialogInterface.OnCancelListener
{
	final ErrorDialogFragment dialog;

ErrorCancelListener(ErrorDialogFragment errorDialogFragment)
{
	dialog = errorDialogFragment;
}
	public final void onCancel(DialogInterface dialogInterface)
	{
		dialog.fragment.showLoading();
	}
}
