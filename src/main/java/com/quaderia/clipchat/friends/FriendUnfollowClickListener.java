/*
 * One listener is built per bound row and keeps the adapter, holder and friend it was bound with.
 * A click hands the friend's name to RemoveFriendTask, together with a FriendRowCallback that
 * undoes the visibility swap.
 */
package com.quaderia.clipchat.friends;

import android.view.View;

import com.quaderia.clipchat.db.Friend;

/**
 * Handles the unfollow button for one row. It swaps the label for a throbber, then removes the
 * friend in the background. The name comes from the friend captured at bind time.
 */
final class FriendUnfollowClickListener implements View.OnClickListener {

	final Friend friend;
	final FriendViewHolder holder;
	final FriendsAdapter adapter;
	
	FriendUnfollowClickListener(FriendsAdapter adapter, FriendViewHolder holder, Friend friend) {
		this.adapter = adapter;
		this.holder = holder;
		this.friend = friend;
	}

	@Override
	public void onClick(View v) {
		holder.addThrobber.setVisibility(View.VISIBLE);
		holder.addText.setVisibility(View.INVISIBLE);
		// The task gets the adapter's own context and friendsManager, so the removal goes through
		// the same FriendManager that the adapter holds.
		new RemoveFriendTask(adapter.context, adapter.friendsManager, friend.getName(), new FriendRowCallback(adapter, holder))
				.execute();
	}
}
