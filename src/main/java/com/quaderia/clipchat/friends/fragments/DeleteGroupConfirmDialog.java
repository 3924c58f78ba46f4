/*
 * Asks the user to confirm deleting a group whose name and id come from the "name" and "id"
 * arguments. Yes hands the id to DeleteGroupConfirmListener, and Cancel only closes the dialog.
 */
package com.quaderia.clipchat.friends.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class DeleteGroupConfirmDialog extends DialogFragment
{
	final GroupDialogFragment owner;

	/**
	 * The framework uses this constructor when it recreates the fragment, which leaves owner null.
	 * onCreateDialog reads only the arguments.
	 */
	public DeleteGroupConfirmDialog()
	{
		this(null);
	}

	DeleteGroupConfirmDialog(final GroupDialogFragment groupDialog)
	{
		owner = groupDialog;
	}


	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final String groupName = getArguments().getString("name");
		final long groupId = getArguments().getLong("id");

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(String.format("Delete %s?", groupName))
			.setMessage(String.format("This will remove %s from your groups list.", groupName))
			.setNegativeButton("Cancel", null)
			.setPositiveButton("Yes", new DeleteGroupConfirmListener(this, groupId));

		return builder.create();
	}
}
