/*
 * Handles the delete entry of the group dialog. It opens a confirmation dialog that carries the
 * group's name and id as arguments, then dismisses the group dialog.
 */
package com.quaderia.clipchat.friends.fragments;

import android.os.Bundle;
import android.view.View;

final class DeleteGroupClickListener implements View.OnClickListener
{
	final GroupDialogFragment owner;
	final String groupName;
	final Long groupId;


	DeleteGroupClickListener(final GroupDialogFragment dialog, final String name, final Long id)
	{
		owner = dialog;
		groupName = name;
		groupId = id;
	}


	public final void onClick(final View v)
	{
		final Bundle args = new Bundle();
		args.putString("name", groupName);
		// putLong unboxes groupId, so a null id throws here.
		args.putLong("id", groupId);

		// The confirm dialog is shown on the activity, so it outlives the dismiss below.
		final DeleteGroupConfirmDialog dialog = new DeleteGroupConfirmDialog(owner);
		dialog.setArguments(args);
		dialog.show(owner.getActivity().getSupportFragmentManager(), "DeleteGroupConfirm");

		owner.dismiss();
	}
}
