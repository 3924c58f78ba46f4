/*
 * OK-button handler for the error dialog; it calls showLoading on the dialog's target fragment,
 * and the alert dialog then closes.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.DialogInterface;

final class ErrorOkListener implements DialogInterface.OnClickListener
{
	final ErrorDialogFragment dialog;

ErrorOkListener(ErrorDialogFragment errorDialogFragment)
{
	dialog = errorDialogFragment;
}
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		dialog.fragment.showLoading();
	}
}
