/*
 * Positive-button handler of BlockFriendDialog; it starts a BlockFriendTask with the context,
 * manager, username and callback that the dialog holds when the button is clicked.
 */
package com.quaderia.clipchat.friends;

import android.content.DialogInterface;

final class BlockFriendClickListener implements DialogInterface.OnClickListener {
	
	final BlockFriendDialog dialog;
	
	BlockFriendClickListener(BlockFriendDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new BlockFriendTask(this.dialog.context, this.dialog.manager, this.dialog.username, this.dialog.callback).execute();
	}
}
