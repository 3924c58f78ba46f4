/*
 * Confirmation dialog for blocking one user. The username travels in the fragment arguments, and
 * onCreateDialog rebuilds context, manager and username from the activity, FriendsService and
 * those arguments. The fields the click listener reads are therefore set even when only the
 * no-argument constructor ran. Cancel only closes the dialog, and confirm starts a
 * BlockFriendTask.
 */
package com.quaderia.clipchat.friends;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quaderia.clipchat.R;

public final class BlockFriendDialog extends DialogFragment {
	
	/**
	 * Both constructors set this to null, so the task started on confirm gets no callback.
	 */
	final FriendActionCallback callback;
	Context context;
	FriendManager manager;
	String username;
	
	public BlockFriendDialog() {
		this.callback = null;
	}
	
	public BlockFriendDialog(Context context, FriendManager manager, String username) {
		this.context = context;
		this.manager = manager;
		this.username = username;
		this.callback = null;
		Bundle args = new Bundle();
		// Stored under the key that onCreateDialog reads back.
		args.putString("username", username);
		setArguments(args);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read again here, so a dialog the framework recreates has them too.
		context = getActivity();
		manager = FriendsService.getInstance(context);
		username = getArguments().getString("username");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String title = String.format(context.getString(R.string.blockfriend_title), username);
		String message = String.format(context.getString(R.string.blockfriend_text), username);
		String positive = context.getString(R.string.blockfriend_yes);
		String negative = context.getString(R.string.blockfriend_cancel);
		builder.setTitle(title)
				.setMessage(message)
				.setNegativeButton(negative, null)
				.setPositiveButton(positive, new BlockFriendClickListener(this));
		return builder.create();
	}
}
