/*
 * Feeds a sticky-header list of friends, where each row shows name, optional note, avatar and a
 * follow or unfollow button, and headers split the rows into Friends and Blocked. Every list
 * passed in is sorted in place by FriendComparator, which also sets showSections when it meets a
 * blocked friend, so headers appear only when there is something to separate. Avatar loading goes
 * to the FriendsObserver, and the click listeners get the adapter and the row holder to act on.
 */
package com.quaderia.clipchat.friends;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.db.Friend;

import java.util.Collections;
import java.util.List;

public final class FriendsAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	
	private final FriendsObserver avatarLoader;
	private LayoutInflater inflater;
	/**
	 * Written by FriendComparator during sorting and reset before each sort; getHeaderView and
	 * getHeaderId read it.
	 */
	boolean showSections;
	private List<Friend> friends;

	final Context context;
	final FriendManager friendsManager;
	
	public FriendsAdapter(Context context, FriendManager manager, FriendsObserver avatarLoader, List<Friend> friends) {
		super();
		this.context = context;
		this.friendsManager = manager;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.avatarLoader = avatarLoader;
		applyFriends(friends);
	}

	/**
	 * Resets showSections before sorting, so a list with no blocked friends drops headers left
	 * over from an earlier list; the caller's own list is reordered and kept, not a copy.
	 */
	private void applyFriends(List<Friend> friends) {
		showSections = false;
		Collections.sort(friends, new FriendComparator(this));
		this.friends = friends;
	}

	public void updateFriends(List<Friend> friends) {
		applyFriends(friends);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is derived from the friend's name, so it stays with the friend when the sorted
		// order shifts.
		return friends.get(position).getName().hashCode();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FriendViewHolder holder;
		// A recycled view without a holder tag is not reused; a fresh row is inflated, and its
		// child views are looked up once and kept in the holder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_friend_editable, null);
			holder = new FriendViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.friend_name);
			holder.noteText = (TextView) convertView.findViewById(R.id.friend_txt_note);
			holder.nameHolder = convertView.findViewById(R.id.friend_name_holder); 
			holder.addButton = convertView.findViewById(R.id.friend_add);
			holder.addText = (TextView) convertView.findViewById(R.id.friend_add_text);
			holder.addThrobber = (ProgressBar) convertView.findViewById(R.id.friend_add_throbber);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.friend_thumbnail);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}

		final Friend friend = friends.get(position);
		// The holder records which friend it now shows, since a recycled row may have shown
		// another one.
		holder.username = friend.getName();
		holder.nameText.setText(friend.getName());
		// A non-empty note shows under the name, with the name pushed to the bottom of its area;
		// otherwise the note is hidden and the name is centred.
		if (friend.getDisplayName() != null && friend.getDisplayName().length() != 0) {
			holder.noteText.setText(friend.getDisplayName());
			holder.noteText.setVisibility(View.VISIBLE);
			holder.nameText.setGravity(Gravity.BOTTOM);
		} else {
			holder.noteText.setVisibility(View.GONE);
			holder.nameText.setGravity(Gravity.CENTER_VERTICAL);
		}
				
		// Clears any horizontal shift left on a recycled row.
		holder.nameHolder.setTranslationX(0);
		avatarLoader.loadAvatar(friend.getAvatarUrl(), holder.thumbnail);
		
		// Both the button's look and its listener are set on every bind, because a recycled row
		// may carry the opposite follow state.
		if (friendsManager.isFollowing(friend.getName())) {
			holder.addText.setText(R.string.friend_unfollow);
			holder.addText.setTextColor(context.getResources().getColor(R.color.text_gray_button));
			holder.addText.setShadowLayer(1f, 1f, 1f, 0xffffffff);
			holder.addButton.setBackgroundResource(R.drawable.button_mini_disabled);
			holder.addButton.setOnClickListener(new FriendUnfollowClickListener(this, holder, friend));
		} else {
			holder.addText.setText(R.string.friend_follow);
			holder.addText.setTextColor(0xffffffff);
			holder.addText.setShadowLayer(1f, 1f, 1f, context.getResources().getColor(R.color.shadow_gray_button));
			holder.addButton.setBackgroundResource(R.drawable.button_blue_mini);
			holder.addButton.setOnClickListener(new FriendFollowClickListener(this, holder, friend));
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (showSections) {
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.item_list_header, parent, false);
				holder = new HeaderViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.list_header);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}
			
			// Header id 0 gets the Friends title and any other id gets the Blocked title.
			if (getHeaderId(position) == 0) {
				holder.title.setText("Friends");
			} else {
				holder.title.setText("Blocked");
			}
		} else {
			// With sections off, a bare empty View is returned as the header.
			convertView = new View(parent.getContext());
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		if (showSections) {
			// A position equal to the list size, one past the last row, counts as Blocked;
			// otherwise the row's own blocked flag picks the group. Example: with sections on and
			// rows [Ann, Bob(blocked)], positions 0, 1 and 2 give 0, 1 and 1.
			if (position == friends.size()) {
				return 1; //Header: blocked
			} else {
				if (friends.get(position).getBlocked()) {
					return 1; //Header: blocked
				} else {
					return 0; //Header: friends
				}
			}
		} else {
			// Without sections every row shares id 0, so one header covers the whole list.
			return 0;
		}
	}
}
