/*
 * Row button handler that passes its username to the adapter's fragment, which starts one add if
 * none is already running.
 */
package com.quaderia.clipchat.friends.fragments;

import android.view.View;

final class AddFriendClickListener implements View.OnClickListener
{
	final FriendsAdapter adapter;
	final String username;
	
	AddFriendClickListener(FriendsAdapter friendsAdapter, String username)
	{
		adapter = friendsAdapter;
		this.username = username;
	}
	public final void onClick(View v)
	{
		adapter.fragment.startAddFriend(username);
	}
}
