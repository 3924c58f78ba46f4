/*
 * Callback that NewsUnfollowClickListener gives to RemoveFriendTask, mirroring NewsFollowCallback.
 * It reaches the holder and adapter through the listener. onActionStarted does nothing because the
 * click already showed the spinner.
 */
package com.quaderia.clipchat.inbox;

import android.view.View;

import com.quaderia.clipchat.friends.FriendActionCallback;

/**
 * Completion callback for NewsUnfollowClickListener.
 */
final class NewsUnfollowCallback implements FriendActionCallback {

	final NewsUnfollowClickListener parent;

	NewsUnfollowCallback(NewsUnfollowClickListener parent) {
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
