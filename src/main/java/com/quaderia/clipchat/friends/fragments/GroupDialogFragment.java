/*
 * Shows the actions for one group: its name, an add/remove entry that opens friend selection, and
 * a delete entry that starts a confirmation. The name and id travel in the fragment arguments, so
 * they survive a recreation of the fragment.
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

public class GroupDialogFragment extends DialogFragment
{
	protected FriendManager friendsRepository;

	/**
	 * Always builds a ManagedGroupDialogFragment, which supplies friendsRepository. putLong
	 * unboxes id, so a null id throws.
	 */
	public static GroupDialogFragment newInstance(final String name, final Long id)
	{
		final GroupDialogFragment fragment = new ManagedGroupDialogFragment();

		final Bundle args = new Bundle();
		args.putString("name", name);
		args.putLong("id", id);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		// getLong returns 0 when "id" is absent. The value is boxed here for the two listeners.
		final Long groupId = getArguments().getLong("id");
		final String groupName = getArguments().getString("name");

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_group, null);

		final TextView nameView = (TextView) view.findViewById(R.id.dialog_group_name);
		nameView.setText(groupName);

		final View addRemoveView = view.findViewById(R.id.dialog_group_add_remove);
		addRemoveView.setOnClickListener(new OpenCheckFriendsListener(this, groupId));

		final View deleteView = view.findViewById(R.id.dialog_group_delete);
		deleteView.setOnClickListener(new DeleteGroupClickListener(this, groupName, groupId));

		builder.setView(view);

		return builder.create();
	}
}
