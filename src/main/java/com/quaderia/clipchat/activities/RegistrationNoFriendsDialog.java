/*
 * Shows an alert whose one button moves the registration wizard to its STEP_SUGGESTED_ADD step.
 * The wizard reference is set by the argument constructor or by onAttach, which overwrites it with
 * the hosting context.
 */
package com.quaderia.clipchat.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quaderia.clipchat.R;

public final class RegistrationNoFriendsDialog extends DialogFragment
{
	RegistrationWizardActivity activity;

	public RegistrationNoFriendsDialog()
	{
	}

	public RegistrationNoFriendsDialog(final RegistrationWizardActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Also sets the wizard when the framework recreates this dialog with the constructor above.
	 */
	@Override
	public void onAttach(final Context context)
	{
		super.onAttach(context);
		// The cast requires the host to be a RegistrationWizardActivity; any other host throws
		// ClassCastException here.
		activity = (RegistrationWizardActivity) context;
	}

	public final Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		// Title, message and button text all come from string resources through the host activity.
		// Only a negative button is added, so dismissing the dialog any other way does not call
		// showStep.
		alertDialogBuilder.setTitle(getActivity().getString(R.string.fbfriends_nofriends_title)).setMessage(getActivity().getString(R.string.fbfriends_nofriends_text)).setNegativeButton(getActivity().getString(R.string.fbfriends_nofriends_ok), new DialogInterface.OnClickListener()
		{
			public final void onClick(final DialogInterface dialog, final int which)
			{
				activity.showStep(RegistrationWizardActivity.RegistrationSteps.STEP_SUGGESTED_ADD);
			}
		});
		return alertDialogBuilder.create();
	}
}
