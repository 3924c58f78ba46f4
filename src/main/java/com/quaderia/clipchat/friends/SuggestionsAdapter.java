/*
 * List adapter for friend suggestions. getView recycles rows through SuggestionViewHolder and
 * fills in the name, full name, avatar and a follower count with a coloured number. It picks the
 * button from FriendManager.isFriend: friends get Unfollow wired to UnfollowClickListener, and
 * others get Follow wired to FollowClickListener. Through their callbacks, those listeners call
 * notifyDataSetChanged, so every row is bound again from the current friend state.
 */
package com.quaderia.clipchat.friends;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.network.rest.RestFriendSuggestions;
import com.quaderia.clipchat.ui.DarkenRelativeLayout;
import com.quaderia.util.text.TimeFormatter;

import java.util.List;

public final class SuggestionsAdapter extends BaseAdapter {
	
	/**
	 * The list is held by reference, not copied, so changes to it show after the next
	 * notifyDataSetChanged.
	 */
	private final List<RestFriendSuggestions.RestFriendSuggestion> suggestions;
	private final LayoutInflater inflater;
	private final FriendsObserver imageLoader;
	final FragmentActivity activity;
	final FriendManager friends;
	/**
	 * Picks the blue or orange Follow drawable; UnfollowCallback also reads it, so a restored
	 * button matches the others.
	 */
	final boolean blueButtons;
	
	public SuggestionsAdapter(FragmentActivity activity, List<RestFriendSuggestions.RestFriendSuggestion> suggestions, FriendManager friends, FriendsObserver imageLoader, boolean blueButtons) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.suggestions = suggestions;
		this.friends = friends;
		this.imageLoader = imageLoader;
		this.blueButtons = blueButtons;
	}
	
	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public Object getItem(int position) {
		return suggestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the username, so a row keeps its id when the list is reloaded, as
		// hasStableIds declares.
		return suggestions.get(position).username.hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuggestionViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its views
		// are looked up once and kept in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_suggested, parent, false);
			
			holder = new SuggestionViewHolder(this);
				holder.thumbnail = (ImageView)convertView.findViewById(R.id.discover_thumbnail);
				holder.username = (TextView)convertView.findViewById(R.id.discover_suggest_username);
				holder.label = (TextView)convertView.findViewById(R.id.discover_suggest_label);
				holder.followButton = (DarkenRelativeLayout)convertView.findViewById(R.id.discover_suggest_follow);
				holder.followText = (TextView)convertView.findViewById(R.id.discover_suggest_follow_text);
				holder.followers = (TextView)convertView.findViewById(R.id.discover_suggest_followers);
				holder.throbber = (ProgressBar)convertView.findViewById(R.id.discover_suggest_follow_throbber);
				
			convertView.setTag(holder);
		} else {
			holder = (SuggestionViewHolder)convertView.getTag();
		}
		
		RestFriendSuggestions.RestFriendSuggestion suggestion = suggestions.get(position);
		holder.username.setText(suggestion.username);
		holder.label.setText(suggestion.fullName); 
		// This runs on every bind, so a recycled thumbnail gets a request for the new row's
		// avatar.
		imageLoader.loadAvatar(suggestion.avatarUrl, holder.thumbnail);
		
		int count = suggestion.followersCount;
		String formatted = TimeFormatter.formatCount(count);
		// getQuantityString picks the plural form from count, for example the singular word for 1
		// and the plural word for 5.
		String raw = formatted + " " + activity.getResources().getQuantityString(R.plurals.followers, count);
		Spannable span = new SpannableString(raw);
		// Only the number is coloured: the span runs from 0 to formatted.length(). If formatted is
		// "12", it covers characters 0 and 1, and the space and the word keep the default colour.
		span.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.page_discover)), 0, formatted.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.followers.setText(span);
		
		// Fully opaque colour for followed-state text, used here and passed to FollowCallback
		// through FollowClickListener.
		int followableColor = Color.argb(0xFF, 0x65, 0x6C, 0x77);
		// Clears the spinner and disabled state that a click may have left on a recycled row.
		holder.throbber.setVisibility(View.INVISIBLE);
		holder.followText.setVisibility(View.VISIBLE);
		holder.followButton.setEnabled(true);
		if (friends.isFriend(suggestion.username)) {
			holder.followButton.setBackgroundResource(R.drawable.button_mini_disabled);
			holder.followText.setText(R.string.friend_unfollow);
			holder.followText.setShadowLayer(1, 1, 1, 0xFFFFFFFF);
			holder.followText.setTextColor(followableColor);
			
			// A new listener is set on every bind, so a recycled row never keeps the previous
			// row's suggestion.
			holder.followButton.setOnClickListener(new UnfollowClickListener(this, holder, suggestion));
		} else {
			holder.followButton.setBackgroundResource(blueButtons ? R.drawable.button_blue_mini : R.drawable.button_orange_mini);
			holder.followText.setVisibility(View.VISIBLE);
			holder.followText.setText(R.string.friend_follow);
			holder.followText.setTextColor(0xFFFFFFFF);
			holder.followText.setShadowLayer(1, 1, 1, 0xFF222222);
			
			holder.followButton.setOnClickListener(new FollowClickListener(this, holder, suggestion, followableColor));
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
