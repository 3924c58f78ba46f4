/*
 * Unfollow button handler for one suggestion row. It hides the label, shows the spinner and
 * disables the button while the task runs, then starts a RemoveFriendTask with an UnfollowCallback
 * that restores the row.
 */
package com.quaderia.clipchat.friends;

import android.view.View;

import com.quaderia.clipchat.network.rest.RestFriendSuggestions;

final class UnfollowClickListener implements View.OnClickListener {
	
	final SuggestionsAdapter outer;
	final SuggestionViewHolder viewHolder;
	final RestFriendSuggestions.RestFriendSuggestion suggestion;
	
	UnfollowClickListener(SuggestionsAdapter outer, SuggestionViewHolder viewHolder, RestFriendSuggestions.RestFriendSuggestion suggestion) {
		this.outer = outer;
		this.viewHolder = viewHolder;
		this.suggestion = suggestion;
	}
	
	@Override
	public void onClick(View v) {
		viewHolder.followText.setVisibility(View.INVISIBLE);
		viewHolder.throbber.setVisibility(View.VISIBLE);
		viewHolder.followButton.setEnabled(false);
		new RemoveFriendTask(outer.activity, outer.friends, suggestion.username, new UnfollowCallback(this)).execute();
	}
}
