/*
 * Dialog fragment whose dialog is a plain alert asking the user to rate the app, built in
 * onCreateDialog from the hosting activity.
 */
package com.quaderia.clipchat.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class RateAppDialogFragment extends DialogFragment 
{
	public RateAppDialogFragment() 
	{ 
		// Empty constructor required for DialogFragment
	}
 
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) 
	{
            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            b.setTitle("Rate Clipchat?")
            .setMessage("If you like Clipchat, would you mind taking a second to rate it on the Play Store? Thanks!")
            .setPositiveButton("OK!", new RateAppClickListener(this))
            .setNegativeButton("No thanks", null);
            return b.create();
	}
 
        
}
