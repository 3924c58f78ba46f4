/*
 * Follow button handler for one suggestion row. It hides the label, shows the spinner and disables
 * the button while the task runs, then starts an AddFriendTask whose FollowCallback restores the
 * row.
 */
package com.quaderia.clipchat.friends;

import android.view.View;

import com.quaderia.clipchat.network.rest.RestFriendSuggestions;

final class FollowClickListener implements View.OnClickListener {
	
	final SuggestionsAdapter outer;
	final SuggestionViewHolder viewHolder;
	final RestFriendSuggestions.RestFriendSuggestion suggestion;
	/**
	 * Text colour for the followed state, passed on to FollowCallback.
	 */
	final int color;
	
	FollowClickListener(SuggestionsAdapter outer, SuggestionViewHolder viewHolder, RestFriendSuggestions.RestFriendSuggestion suggestion, int color) {
		this.outer = outer;
		this.viewHolder = viewHolder;
		this.suggestion = suggestion;
		this.color = color;
	}
	
	@Override
	public void onClick(View v) {
		viewHolder.followText.setVisibility(View.INVISIBLE);
		viewHolder.throbber.setVisibility(View.VISIBLE);
		viewHolder.followButton.setEnabled(false);
		new AddFriendTask(outer.activity, outer.friends, suggestion.username, new FollowCallback(this)).execute();
	}
}
