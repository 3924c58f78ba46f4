/*
 * Handles the Create button of the create-group dialog. It reads the typed name and hands it to a
 * CreateGroupTask bound to the groups fragment that owns the dialog, so the group is created in
 * the background.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

final class CreateGroupConfirmListener implements DialogInterface.OnClickListener
{
	final EditText nameInput;
	final CreateGroupDialogFragment owner;

	CreateGroupConfirmListener(final CreateGroupDialogFragment dialogFragment, final EditText input)
	{
		owner = dialogFragment;
		nameInput = input;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		// The name is passed as typed; CreateGroupTask trims it.
		new CreateGroupTask(owner.owner).execute(new String[]{nameInput.getText().toString()});
	}
}
