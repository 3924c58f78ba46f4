/*
 * A friend options dialog that sets the FriendsService singleton as its FriendManager before the
 * parent's onCreate runs. Once the dialog view exists, it resets that service.
 */
package com.quaderia.clipchat.friends.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaderia.clipchat.friends.FriendsService;

public final class FriendActionDialog extends FriendOptionsDialogFragment
{
	private View rootView;

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		// Assigned before super.onCreate, so the manager is already set when the parent's onCreate
		// runs.
		friendsManager = FriendsService.getInstance(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Keeps the parent's view and returns it unchanged.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		// The reset cast holds because onCreate assigned a FriendsService.
		super.onViewCreated(view, savedInstanceState);
		((FriendsService) friendsManager).reset();
	}
}
