/*
 * When the dialog's confirm button is pressed, starts an UnblockFriendTask with the context,
 * manager, username and callback held by that dialog.
 */
package com.quaderia.clipchat.friends;

import android.content.DialogInterface;

final class UnblockConfirmListener implements DialogInterface.OnClickListener {

	final UnblockFriendDialog dialog;

	UnblockConfirmListener(UnblockFriendDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		new UnblockFriendTask(dialog.context, dialog.friendsManager, dialog.username, dialog.callback).execute();
	}
}
