/*
 * Options dialog for one friend, built from the "username" and "showGroup" arguments. Its rows
 * hand off to ChatWithFriendListener, EditNoteListener and, only when showGroup is true,
 * EditGroupsListener.
 */
package com.quaderia.clipchat.friends.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.FriendManager;

public class FriendOptionsDialogFragment extends DialogFragment
{
	protected FriendManager friendsManager;
	
	public static FriendOptionsDialogFragment newInstance(String username, boolean showGroup)
	{
		// The returned object is a FriendActionDialog, a subclass, so any overrides it has apply
		// to every instance made here.
		FriendOptionsDialogFragment frag = new FriendActionDialog();
		Bundle args = new Bundle();
		args.putString("username", username);
		args.putBoolean("showGroup", showGroup);
		// The values go in the arguments Bundle rather than fields so they survive the framework
		// recreating the dialog.
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final String username = getArguments().getString("username");
		boolean showGroup = getArguments().getBoolean("showGroup");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_friend, null);
		TextView usernameText = (TextView)view.findViewById(R.id.dialog_friend_name);
		usernameText.setText(username);
		view.findViewById(R.id.dialog_friend_send_message).setOnClickListener(new ChatWithFriendListener(this, username));
		view.findViewById(R.id.dialog_friend_edit_note).setOnClickListener(new EditNoteListener(this, username));
		
		View groupsView = view.findViewById(R.id.dialog_friend_edit_groups);
		if (showGroup)
			groupsView.setOnClickListener(new EditGroupsListener(this, username));
		else groupsView.setVisibility(View.GONE);
		builder.setView(view);
		return builder.create();
	}
}
