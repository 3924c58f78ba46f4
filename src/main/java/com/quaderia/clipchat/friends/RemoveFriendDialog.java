/*
 * Confirmation dialog for removing a friend, built the same way as the block dialog. The username
 * is kept in the fragment arguments, and onCreateDialog reloads context, manager and username, so
 * the click listener reads valid fields after the framework recreates the fragment. Confirm starts
 * a RemoveFriendTask, and cancel only closes the dialog.
 */
package com.quaderia.clipchat.friends;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quaderia.clipchat.R;

public final class RemoveFriendDialog extends DialogFragment {
	
	Context context;
	FriendManager manager;
	String username;
	
	public RemoveFriendDialog() {
	}
	
	public RemoveFriendDialog(Context context, FriendManager manager, String username) {
		this.context = context;
		this.manager = manager;
		this.username = username;
		Bundle args = new Bundle();
		// This key must match the getString call in onCreateDialog.
		args.putString("username", username);
		setArguments(args);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read again here, so a dialog the framework recreates has them too.
		context = getActivity();
		// The manager comes from FriendsService here and replaces any manager passed to the
		// constructor.
		manager = FriendsService.getInstance(context);
		username = getArguments().getString("username");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String title = String.format(context.getString(R.string.removefriend_title), username);
		String message = String.format(context.getString(R.string.removefriend_text), username);
		String positive = context.getString(R.string.removefriend_yes);
		String negative = context.getString(R.string.removefriend_cancel);
		builder.setTitle(title)
				.setMessage(message)
				.setNegativeButton(negative, null)
				.setPositiveButton(positive, new RemoveFriendClickListener(this));
		return builder.create();
	}
}
