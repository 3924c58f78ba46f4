/*
 * One listener per bound feed row captures the adapter, holder and feed item. A click starts
 * AddFriendTask with the adapter's context and friendsService, and NewsFollowCallback reads the
 * holder and adapter back through this listener.
 */
package com.quaderia.clipchat.inbox;

import android.view.View;
import android.view.View.OnClickListener;

import com.quaderia.clipchat.friends.AddFriendTask;
import com.quaderia.clipchat.network.rest.RestFeedItem;

/**
 * Click handler for rows the user does not follow. It runs AddFriendTask for the row's username.
 */
final class NewsFollowClickListener implements OnClickListener {

	final InboxNewsAdapter adapter;
	final ClipRowHolder holder;
	/**
	 * Captured at bind time; only its username is read, when the click happens.
	 */
	final RestFeedItem item;

	NewsFollowClickListener(InboxNewsAdapter adapter, ClipRowHolder holder, RestFeedItem item) {
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Swaps the label for a spinner while the task runs. NewsFollowCallback restores the label.
		holder.statusLabel.setVisibility(View.INVISIBLE);
		holder.spinner.setVisibility(View.VISIBLE);
		
		// The captured holder may belong to another item if the row is recycled before the task
		// finishes.
		new AddFriendTask(adapter.context, adapter.friendsService, item.username, new NewsFollowCallback(this)).execute();

	}

}
