/*
 * Runs on the fragment's handler and applies a friends list through the base showFriends. Any
 * RuntimeException thrown there is caught and dropped.
 */
package com.quaderia.clipchat.friends.fragments;

import java.util.List;

final class ShowFriendsRunnable implements Runnable
{
	final FriendsListFragment owner;
	final List friends;


	ShowFriendsRunnable(final FriendsListFragment fragment, final List list)
	{
		owner = fragment;
		friends = list;
	}


	public final void run()
	{
		try
		{
			owner.superShowFriends(friends);
		}
		catch (RuntimeException e)
		{
		}
	}
}
