/*
 * The group dialog built by GroupDialogFragment.newInstance. It sets the FriendsService singleton
 * as friendsRepository before the parent's onCreate and resets that service once the dialog view
 * exists.
 */
package com.quaderia.clipchat.friends.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaderia.clipchat.friends.FriendsService;

public final class ManagedGroupDialogFragment extends GroupDialogFragment
{
	private View rootView;

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		// Set before super.onCreate, so the repository is in place when the parent's onCreate
		// runs.
		friendsRepository = FriendsService.getInstance(getActivity());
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
		((FriendsService) friendsRepository).reset();
	}
}
