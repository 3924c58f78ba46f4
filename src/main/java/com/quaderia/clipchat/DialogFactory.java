/*
 * Builds a one-button alert dialog fragment. newInstance stores the title and message in the
 * arguments Bundle and keeps the listener in a field. onCreateDialog later reads both to build the
 * AlertDialog.
 */
package com.quaderia.clipchat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A dialog with a title, a message and one OK button. The listener, if any, is called on OK.
 */
public class DialogFactory extends DialogFragment {

	/**
	 * Set only by newInstance and passed straight to the OK button. When it is null, the button
	 * just dismisses the dialog.
	 */
	private DialogInterface.OnClickListener listener;

	public static DialogFactory newInstance(String title, String message,
			DialogInterface.OnClickListener listener) {
		DialogFactory dialog = new DialogFactory();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		dialog.setArguments(args);
		dialog.listener = listener;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// This is the Bundle set in newInstance. Built any other way, the fragment has no
		// arguments, and args is null here.
		Bundle args = getArguments();
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString("title"))
				.setMessage(args.getString("message"))
				.setPositiveButton(android.R.string.ok, listener).create();
	}
}
