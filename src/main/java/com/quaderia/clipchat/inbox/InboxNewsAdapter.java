/*
 * Adapts feed items into news rows, each with a follow or unfollow button. The constructor keeps
 * only the friend_added and friend_joined entries. getView inflates item_news rows, or reuses
 * recycled ones through a ClipRowHolder kept in the view tag. For each row it fills the text, the
 * relative time and the avatar, which loads through the imageLoader. It then styles the button
 * from friendsService.isFollowing and gives it a click listener that holds this adapter, the
 * holder and the item.
 */
package com.quaderia.clipchat.inbox;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.friends.FriendsObserver;
import com.quaderia.clipchat.network.rest.RestFeedItem;
import com.quaderia.clipchat.ui.DarkenRelativeLayout;
import com.quaderia.util.text.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public final class InboxNewsAdapter extends BaseAdapter {
	
	/**
	 * Only the filtered items, in the order the constructor received them. Positions and ids index
	 * this list, not the caller's list.
	 */
	private List<RestFeedItem> items;
	
	private final LayoutInflater inflater;
	final Context context;
	private final FriendsObserver imageLoader;
	final FriendManager friendsService;
	
	public InboxNewsAdapter(Context context, List<RestFeedItem> items, FriendManager friendsService, FriendsObserver imageLoader) {
		this.context = context;
		this.friendsService = friendsService;
		this.imageLoader = imageLoader;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Fills a new list rather than keeping the caller's, so later changes to the input list
		// don't change the rows. An item whose type is null throws a NullPointerException in the
		// check below.
		this.items = new ArrayList<RestFeedItem>();
		for (RestFeedItem item : items) {
			// The match ignores case, so "FRIEND_ADDED" also passes. Every other type is left out.
			if (item.type.equalsIgnoreCase("friend_added") || item.type.equalsIgnoreCase("friend_joined")) {
				this.items.add(item);
			}
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ClipRowHolder holder;
		
		// A recycled row keeps the holder from its earlier position. Every holder field used below
		// must therefore be set again on each bind.
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_news, parent, false);
			
			holder = new ClipRowHolder(this, (byte) 0);
			
			holder.senderName = (TextView) view.findViewById(R.id.news_text);
			holder.timeLabel = (TextView) view.findViewById(R.id.news_time);
			holder.thumbnail = (ImageView) view.findViewById(R.id.news_icon);
			holder.rootLayout = (DarkenRelativeLayout) view.findViewById(R.id.news_add);
			holder.statusLabel = (TextView) view.findViewById(R.id.news_add_text);
			holder.spinner = (ProgressBar) view.findViewById(R.id.news_add_throbber);
			
			view.setTag(holder);
			
		} else {
			view = convertView;
			holder = (ClipRowHolder) view.getTag();
		}
		
		final RestFeedItem item = items.get(position);
		
		holder.username = item.type;

		holder.timeLabel.setText(TimeFormatter.formatTimeAgo(context, item.timestamp));
		
		// Only the two filtered types reach this point, so one of these branches always sets the
		// text. friend_joined formats both the username and the full name.
		if (item.type.equalsIgnoreCase("friend_added")) {
			holder.senderName.setText(Html.fromHtml(context.getString(R.string.news_friend_added, item.username)));
		} else
		if (item.type.equalsIgnoreCase("friend_joined")) {
			holder.senderName.setText(Html.fromHtml(context.getString(R.string.news_friend_joined_fb, item.username, item.fullName)));
		}
		
		// Runs on every bind, so a recycled row's thumbnail is requested for this item's avatar
		// URL.
		imageLoader.loadAvatar(item.avatarUrl, holder.thumbnail);
		
		// Resets any spinner a recycled row was still showing.
		holder.spinner.setVisibility(View.INVISIBLE);
		
		// Following shows the unfollow label with NewsUnfollowClickListener. Otherwise the row shows
		// the follow label with NewsFollowClickListener.
		if (friendsService.isFollowing(item.username)) {
			holder.rootLayout.setBackgroundResource(R.drawable.button_mini_disabled);
			holder.statusLabel.setText(R.string.friend_unfollow);
			holder.statusLabel.setTextColor(context.getResources().getColor(R.color.text_gray_button));
			holder.statusLabel.setShadowLayer(1, 1, 1, Color.WHITE);
			
			// A new listener is set on every bind and replaces the one from the row's earlier
			// position, so clicks act on this item and holder.
			holder.rootLayout.setOnClickListener(new NewsUnfollowClickListener(this, holder, item));
		} else {
			holder.rootLayout.setBackgroundResource(R.drawable.button_orange_mini);
			holder.statusLabel.setText(R.string.friend_follow);
			holder.statusLabel.setTextColor(Color.WHITE);
			holder.statusLabel.setShadowLayer(1, 1, 1, context.getResources().getColor(R.color.shadow_gray_button));
			
			holder.rootLayout.setOnClickListener(new NewsFollowClickListener(this, holder, item));
		}
		
		return view;
	}
}
