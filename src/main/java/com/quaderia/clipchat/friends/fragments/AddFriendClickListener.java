package com.quaderia.clipchat.friends.fragments;

import android.view.View;

final class AddFriendClickListener implements View.OnClickListener
{
	final FriendsAdapter adapter;
	final String username;
	
	AddFriendClickListener(FriendsAdapter friendsAdapter, String username2)
	{
		adapter = friendsAdapter;
		username = username2;
	}
	public final void onClick(View paramView)
	{
		// Goes through the fragment so its one-at-a-time guard applies; a tap during an add is
		// ignored.
		adapter.fragment.startAddFriend(username);
	}
}
