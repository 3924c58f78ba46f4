/*
 * Positive-button handler of RemoveFriendDialog; it starts a RemoveFriendTask for the dialog's
 * current username, with no callback.
 */
package com.quaderia.clipchat.friends;

import android.content.DialogInterface;

final class RemoveFriendClickListener implements DialogInterface.OnClickListener {
	
	final RemoveFriendDialog dialog;
	
	RemoveFriendClickListener(RemoveFriendDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new RemoveFriendTask(this.dialog.context, this.dialog.manager, this.dialog.username, null).execute();
	}
}
