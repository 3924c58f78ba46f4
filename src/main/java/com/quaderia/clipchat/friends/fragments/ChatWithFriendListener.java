/*
 * Click handler for the dialog's send-message row: it opens RecordingActivity_ with the username
 * as the "Recording.ReplyTo" extra. Unlike the note and groups handlers, it leaves the dialog
 * open.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.Intent;
import android.view.View;

import com.quaderia.clipchat.activities.RecordingActivity_;

final class ChatWithFriendListener implements View.OnClickListener
{
	final FriendOptionsDialogFragment dialog;
	final String username; 
	
ChatWithFriendListener(FriendOptionsDialogFragment dialog, String username)
{
	this.dialog = dialog;
	this.username = username;
}
	public final void onClick(View view)
	{
		Intent intent = new Intent(dialog.getActivity(), RecordingActivity_.class);
		intent.putExtra("Recording.ReplyTo", username);
		dialog.startActivity(intent);
	}
}
