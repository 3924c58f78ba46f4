/*
 * Alert dialog shown when there are no usernames to add; its only button closes the whole activity
 * through NoFriendsOkListener.
 */
package com.quaderia.clipchat.friends.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quaderia.clipchat.R;

public final class NoFriendsDialogFragment extends DialogFragment
{
	final AddFriendsFragment friendsFragment;
	
/**
 * The no-argument constructor lets the framework recreate the dialog and leaves friendsFragment
 * null; onCreateDialog never reads that field, so the dialog still builds.
 */
public NoFriendsDialogFragment()
{
	this(null);
}

public NoFriendsDialogFragment(AddFriendsFragment friendsFragment)
{
	this.friendsFragment = friendsFragment;
}
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getActivity().getString(R.string.fbfriends_nofriends_title))
			.setMessage(getActivity().getString(R.string.fbfriends_nofriends_text))
			.setNegativeButton(getActivity().getString(R.string.fbfriends_nofriends_ok),  
				new NoFriendsOkListener(this)
   		);
		
		return builder.create();
	}
}
