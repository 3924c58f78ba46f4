/*
 * Callback that NewsFollowClickListener gives to AddFriendTask. It reaches the row's holder and
 * adapter through that listener, and only onFinished acts.
 */
package com.quaderia.clipchat.inbox;

import android.view.View;

import com.quaderia.clipchat.friends.FriendActionCallback;

/**
 * Completion callback for NewsFollowClickListener.
 */
final class NewsFollowCallback implements FriendActionCallback {

	final NewsFollowClickListener parent;

	NewsFollowCallback(NewsFollowClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onActionStarted() {

	}

	@Override
	public void onFinished() {
		// The spinner is not hidden here. notifyDataSetChanged makes getView rebind the row, hide
		// it and show the new follow state.
		parent.holder.statusLabel.setVisibility(View.VISIBLE);
		
		parent.adapter.notifyDataSetChanged();
	}

}
