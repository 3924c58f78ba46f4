/*
 * Completion callback that FriendUnfollowClickListener builds for each click, holding the adapter
 * and that row's holder. onActionStarted does nothing, so the only visible change comes at
 * onFinished.
 */
package com.quaderia.clipchat.friends;

import android.view.View;

/**
 * Puts the label of a FriendsAdapter row back once its add or remove task ends. Rebinding the
 * list makes getView re-read isFollowing, so the button follows FriendManager.
 */
final class FriendRowCallback implements FriendActionCallback {

	final FriendsAdapter adapter;
	final FriendViewHolder holder;

	FriendRowCallback(FriendsAdapter adapter, FriendViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onActionStarted() {}

	@Override
	public void onFinished() {
		// Reverses the two visibility changes that FriendUnfollowClickListener.onClick made, in
		// the opposite order.
		holder.addThrobber.setVisibility(View.INVISIBLE);
		holder.addText.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}
}
