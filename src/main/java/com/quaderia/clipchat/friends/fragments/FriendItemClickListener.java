/*
 * Forwards taps on friend rows to the list fragment's onFriendClicked, passing the adapter item at
 * the tapped position.
 */
package com.quaderia.clipchat.friends.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.quaderia.clipchat.db.Friend;

final class FriendItemClickListener implements AdapterView.OnItemClickListener
{
	final BaseFriendsListFragment owner;


	FriendItemClickListener(final BaseFriendsListFragment fragment)
	{
		owner = fragment;
	}


	@Override
	public final void onItemClick(AdapterView<?> parent, final View view, final int position, final long id)
	{
		final Object tag = view.getTag();

		// Only row views that carry a tag are treated as friends; a tap on an untagged view does
		// nothing.
		if (tag != null)
		{
			owner.onFriendClicked((Friend)owner.adapter.getItem(position));
		}
	}
}
