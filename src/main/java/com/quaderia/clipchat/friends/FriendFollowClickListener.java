/*
 * Keeps one row's adapter, view holder and friend, so that a click can put the row into its busy
 * state and start AddFriendTask for that friend's name.
 */
package com.quaderia.clipchat.friends;

import android.view.View;

import com.quaderia.clipchat.db.Friend;

/**
 * Handles the follow button for one FriendsAdapter row. It swaps the label for a throbber, then
 * adds the friend in the background.
 */
final class FriendFollowClickListener implements View.OnClickListener {

	final Friend friend;
	final FriendViewHolder holder;
	final FriendsAdapter adapter;

	FriendFollowClickListener(FriendsAdapter adapter, FriendViewHolder holder, Friend friend) {
		this.adapter = adapter;
		this.holder = holder;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {
		// The throbber shows before the task starts. FriendRowCallback receives the same adapter
		// and holder for when the task finishes.
		holder.addThrobber.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the label's space, so the row layout does not shift.
		holder.addText.setVisibility(View.INVISIBLE);
		new AddFriendTask(adapter.context, adapter.friendsManager, friend.getName(), new FriendRowCallback(adapter, holder))
				.execute();
	}
}
