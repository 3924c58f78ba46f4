/*
 * Click handler for the dialog's edit-note row: it shows a FriendNoteDialog for this username on
 * the activity's fragment manager, so the note dialog stays up after the options dialog is
 * dismissed.
 */
package com.quaderia.clipchat.friends.fragments;

import android.view.View;

import com.quaderia.clipchat.friends.FriendNoteDialog;

final class EditNoteListener implements View.OnClickListener
{
	final FriendOptionsDialogFragment dialog;
	final String username; 
	
EditNoteListener(FriendOptionsDialogFragment dialog, String username)
{
	this.dialog = dialog;
	this.username = username;
}
	public final void onClick(View view)
	{
		new FriendNoteDialog(dialog.getActivity(), dialog.friendsManager, username).show(dialog.getActivity().getSupportFragmentManager(), "SetFriendNote");
		dialog.dismiss();
	}
}
