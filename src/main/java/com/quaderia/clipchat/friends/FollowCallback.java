/*
 * Callback for the AddFriendTask that FollowClickListener starts; when the task finishes it gives
 * the row the followed look, refreshes the options menu and asks the adapter to redraw.
 */
package com.quaderia.clipchat.friends;

import android.view.View;

import com.quaderia.clipchat.R;

final class FollowCallback implements FriendActionCallback {
	
	final FollowClickListener parent;
	
	FollowCallback(FollowClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onActionStarted() {}
	
	@Override
	public void onFinished() {
		// onFinished receives no result code, so this look is set after every outcome; the
		// notifyDataSetChanged below re-runs getView, which then picks the look from isFriend.
		parent.viewHolder.followButton.setEnabled(true);
		parent.viewHolder.followButton.setBackgroundResource(R.drawable.button_mini_disabled);
		parent.viewHolder.followText.setText(R.string.friend_unfollow);
		parent.viewHolder.followText.setShadowLayer(1, 1, 1, 0xFFFFFFFF);
		parent.viewHolder.followText.setTextColor(parent.color);
		parent.viewHolder.followText.setVisibility(View.VISIBLE);
		parent.viewHolder.throbber.setVisibility(View.INVISIBLE);
		parent.outer.activity.supportInvalidateOptionsMenu();
		parent.outer.notifyDataSetChanged();
	}
}
