package com.quaderia.clipchat.inbox;

import android.view.View;

import com.quaderia.clipchat.friends.FriendActionCallback;

/**
 * Completion callback for FollowClickListener2.
 */
final class FollowCallback implements FriendActionCallback {

	final FollowClickListener2 parent;

	FollowCallback(FollowClickListener2 parent) {
		this.parent = parent;
	}
	
	@Override
	public void onActionStarted() {
	}

	@Override
	public void onFinished() {
		// The spinner is not hidden here. notifyDataSetChanged rebinds the rows, and getView hides
		// it and refreshes the follow state.
		parent.holder.statusLabel.setVisibility(View.VISIBLE);
		
		parent.adapter.notifyDataSetChanged();
	}
}
