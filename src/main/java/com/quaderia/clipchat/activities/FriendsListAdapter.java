/*
 * Backs a list of friend rows. The constructor sorts the supplied friends by name, and the count,
 * item and id methods index into that sorted list. getView fills one row with the name, an avatar
 * loaded through the observer, and an optional note. Rows are recycled, so every bound field is
 * set again for each position.
 */
package com.quaderia.clipchat.activities;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.friends.FriendsObserver;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class FriendsListAdapter extends BaseAdapter
{
	private final LayoutInflater inflater;
	private final List<Friend> friends;
	private final FriendsObserver avatarLoader;

	public FriendsListAdapter(final Context context, final FriendsObserver avatarLoader, final List<Friend> friends)
	{
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.friends = friends;
		this.avatarLoader = avatarLoader;
		// Collections.sort reorders the caller's list in place, since the field holds that same
		// reference; every position used below indexes into this sorted order.
		Collections.sort(this.friends, new Comparator<Object>()
		{
			public final int compare(final Object o, final Object p1)
			{
				final Friend friend = (Friend)o;
				final Friend friend2 = (Friend)p1;
				return friend.getName().compareTo(friend2.getName());
			}
		});
	}

	public final int getCount()
	{
		return this.friends.size();
	}

	public final Object getItem(final int position)
	{
		return this.friends.get(position);
	}

	public final long getItemId(final int position)
	{
		// Ids come from the name's hashCode rather than from the position.
		return this.friends.get(position).getName().hashCode();
	}

	public final View getView(final int position, View view, final ViewGroup parent)
	{
		if (view == null)
			view = this.inflater.inflate(R.layout.item_friend_check, parent, false);
		final Friend friendByPosition = this.friends.get(position);
		final TextView nameView = (TextView)view.findViewById(R.id.friend_name);
		nameView.setText(friendByPosition.getName());
		this.avatarLoader.loadAvatar(friendByPosition.getAvatarUrl(), (ImageView)view.findViewById(R.id.friend_avatar));
		final TextView noteView = (TextView)view.findViewById(R.id.friend_txt_note);
		// Both branches set gravity and visibility, because a recycled row may still carry the
		// other layout. For example, a null or empty display name centers the name and hides the
		// note, while a non-empty one moves the name to the bottom and shows the note with that
		// text.
		if (friendByPosition.getDisplayName() == null || friendByPosition.getDisplayName().length() == 0)
		{
			nameView.setGravity(Gravity.CENTER);
			noteView.setVisibility(View.GONE);
		}
		else
		{
			nameView.setGravity(Gravity.BOTTOM);
			noteView.setText(friendByPosition.getDisplayName());
			noteView.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
