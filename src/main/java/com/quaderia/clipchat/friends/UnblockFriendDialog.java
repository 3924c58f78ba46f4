/*
 * Asks the user to confirm unblocking a named friend. The confirm button hands this dialog to
 * UnblockConfirmListener, which reads its context, manager, username and callback to run the
 * unblock task. The username is kept in the fragment arguments so it survives recreation.
 */
package com.quaderia.clipchat.friends;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quaderia.clipchat.R;

final public class UnblockFriendDialog extends DialogFragment {

	FriendManager friendsManager;
	String username;
	Context context;
	final FriendActionCallback callback;

	/**
	 * For the framework's recreation; the recreated dialog has no callback.
	 */
	public UnblockFriendDialog() {
		this.callback = null;
	}

	/**
	 * Puts the username in the arguments under "username", which onCreateDialog reads back.
	 */
	public UnblockFriendDialog(Context ctx, FriendManager friendsManager, String username, FriendActionCallback callback) {
		this.context = ctx;
		this.friendsManager = friendsManager;
		this.username = username;
		this.callback = callback;
		Bundle args = new Bundle();
		args.putString("username", username);
		setArguments(args);
	}
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read again here, so a dialog the framework recreates has them too.
		context = getActivity();
		friendsManager = FriendsService.getInstance(context);
		username = getArguments().getString("username");

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		// Both the title and the message strings take the username as their format argument.
		dialogBuilder.setTitle(String.format(context.getString(R.string.unblockfriend_title), username))
					.setMessage(String.format(context.getString(R.string.unblockfriend_text), username))
					.setNegativeButton(context.getString(R.string.unblockfriend_cancel), null)
					.setPositiveButton(context.getString(R.string.unblockfriend_yes), new UnblockConfirmListener(this));
		return dialogBuilder.create();
	}

}
