/*
 * Confirmation dialog for reporting a user. Both username and userId go into the fragment
 * arguments, and onCreateDialog reloads them along with context and manager, so a recreated dialog
 * still reports the same user. Unlike the block and remove dialogs, its message is a fixed string
 * that does not include the username.
 */
package com.quaderia.clipchat.friends;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quaderia.clipchat.R;

public final class ReportUserDialog extends DialogFragment {
	
	/**
	 * Both constructors set this to null, so ReportUserTask runs without a callback.
	 */
	final FriendActionCallback callback;
	Context context;
	FriendManager manager;
	String username;
	long userId;
	
	public ReportUserDialog() {
		this.callback = null;
	}
	
	public ReportUserDialog(Context context, FriendManager manager, String username, long userId) {
		this.context = context;
		this.manager = manager;
		this.username = username;
		this.userId = userId;
		this.callback = null;
		Bundle args = new Bundle();
		args.putString("username", username);
		// Stored with putLong; getLong in onCreateDialog returns 0 if the key is absent.
		args.putLong("userId", userId);
		setArguments(args);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Read again here, so a dialog the framework recreates has them too.
		context = getActivity();
		manager = FriendsService.getInstance(context);
		username = getArguments().getString("username");
		userId = getArguments().getLong("userId");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String title = String.format(context.getString(R.string.reportuser_title), username);
		String message = context.getString(R.string.reportuser_text);
		String positive = context.getString(R.string.reportuser_yes);
		String negative = context.getString(R.string.reportuser_cancel);
		builder.setTitle(title)
				.setMessage(message)
				.setNegativeButton(negative, null)
				.setPositiveButton(positive, new ReportUserClickListener(this));
		return builder.create();
	}
}
