/*
 * Alert dialog that shows the "message" argument and, on OK or cancel, calls showLoading on the
 * FacebookMatchFragment set as its target.
 */
package com.quaderia.clipchat.friends.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class ErrorDialogFragment extends DialogFragment
{
	FacebookMatchFragment fragment;

/**
 * The public no-argument constructor lets the framework recreate the dialog; the fragment field is
 * then filled from the target fragment in onCreateDialog.
 */
public ErrorDialogFragment()
{
}

ErrorDialogFragment(FacebookMatchFragment fragment)
{
	this.fragment = fragment;
}
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The target fragment is the one that showed this dialog, also after a recreation.
		fragment = (FacebookMatchFragment) getTargetFragment();
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Ooops")
				.setMessage(args.getString("message"))
				.setNegativeButton("OK", new ErrorOkListener(this))
				.setOnCancelListener(new ErrorCancelListener(this));

		return builder.create();
	}
}
