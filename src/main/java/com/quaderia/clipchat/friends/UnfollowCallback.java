/*
 * Callback for the RemoveFriendTask that UnfollowClickListener starts; when the task finishes it
 * gives the row the Follow look, refreshes the options menu and asks the adapter to redraw.
 */
package com.quaderia.clipchat.friends;

import android.view.View;

import com.quaderia.clipchat.R;

final class UnfollowCallback implements FriendActionCallback {
	
	final UnfollowClickListener parent;
	
	UnfollowCallback(UnfollowClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onActionStarted() {}
	
	@Override
	public void onFinished() {
		parent.viewHolder.followButton.setEnabled(true);
		// Uses the same drawable choice as the non-friend branch of getView, so the restored
		// button matches freshly bound rows.
		parent.viewHolder.followButton.setBackgroundResource(parent.outer.blueButtons ? R.drawable.button_blue_mini : R.drawable.button_orange_mini);
		parent.viewHolder.followText.setText(R.string.friend_follow);
		parent.viewHolder.followText.setShadowLayer(1, 1, 1, 0xFF222222);
		parent.viewHolder.followText.setTextColor(0xFFFFFFFF);
		parent.viewHolder.followText.setVisibility(View.VISIBLE);
		parent.viewHolder.throbber.setVisibility(View.INVISIBLE);
		parent.outer.activity.supportInvalidateOptionsMenu();
		parent.outer.notifyDataSetChanged();
	}
}
