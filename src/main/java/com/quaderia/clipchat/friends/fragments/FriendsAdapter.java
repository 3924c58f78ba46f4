/*
 * List adapter that shows each username with its note and an add button, grouped under sticky
 * headers by friend status. It copies the map's entries into two parallel lists ordered by
 * FriendComparator and rebuilds them on every notifyDataSetChanged, so a name that becomes a
 * friend moves from the first group to the last. Row and header views ask FriendManager live, so
 * they match the sort order only while friend status is unchanged since the last sort.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.FriendManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FriendsAdapter extends BaseAdapter implements StickyListHeadersAdapter
{
	FriendManager friendsManager;
	AddFriendsFragment fragment;
	
	private LayoutInflater inflater;
	private Map<String, String> friendNotes;
	/**
	 * usernames and notes are parallel lists: index i of each comes from the same entry, and both
	 * always have the same size.
	 */
	private List<String> usernames;
	private List<String> notes;
	
	
	public FriendsAdapter(AddFriendsFragment fragment, FriendManager friendManager, Map<String, String> friends)
	{
		// The fragment must be attached at this point.
		inflater = (LayoutInflater)fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fragment = fragment;
		this.friendsManager = friendManager;
		this.friendNotes = friends;
		sortFriends();
	}
	
	private void sortFriends()
	{
		java.util.ArrayList<Map.Entry<String, String>> sorted = new java.util.ArrayList<Map.Entry<String, String>>(friendNotes.entrySet());
	    Collections.sort(sorted, new FriendComparator(this));
	    usernames = new java.util.ArrayList<String>();
	    notes = new java.util.ArrayList<String>();
	    for	(Map.Entry<String, String> entry : sorted)
	    {
	    	usernames.add(entry.getKey());
	    	notes.add(entry.getValue());
	    }
	}
	@Override
	public final void notifyDataSetChanged()
	{
		sortFriends();
		super.notifyDataSetChanged();
	}
	
	public final int getCount()
	{
		return usernames.size();
	}
	public final Object getItem(int position)
	{
		return usernames.get(position);
	}
	public final long getItemId(int position)
	{
		// The id is the username's hash, so a row keeps the same id across re-sorts.
		return usernames.get(position).hashCode();
	}
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows keep their old button state and listener, so both branches below reset
		// every button property they use.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_facebook_friend, parent, false);
		
		String username = usernames.get(position);
		String note = notes.get(position);

		TextView name = (TextView)convertView.findViewById(R.id.friend_name);
		TextView noteView = (TextView)convertView.findViewById(R.id.friend_txt_note);
		name.setText(username);
		noteView.setText(note);
		Button button = (Button)convertView.findViewById(R.id.fbfriends_add);
		if(friendsManager.isFriend(username))
		{
			button.setEnabled(false);
			button.setText(R.string.fbfriends_added);
			button.setBackgroundResource(R.drawable.button_mini_disabled);
			button.setTextColor(Color.BLACK);
			button.setShadowLayer(0, 0, 0, 0);
			button.setOnClickListener(null);
		}
		else
		{
			button.setEnabled(true);
			button.setText(R.string.fbfriends_add);
			button.setBackgroundResource(R.drawable.button_blue_mini);
			button.setTextColor(Color.WHITE);
			button.setShadowLayer(1, 1, 1, Color.DKGRAY);
			// Each bind creates a new listener for this row's username, so a recycled row never
			// adds the previous name.
			button.setOnClickListener(new AddFriendClickListener(this, username));
		}
		
		return convertView;
	}
	public final View getHeaderView(int position, View view, ViewGroup parent)
	{
		if (view == null)
			view = inflater.inflate(R.layout.item_list_header, parent, false);
		TextView textHeader = (TextView)view.findViewById(R.id.list_header);
		// Non-friends have header id 1, sort first and get the joined label; friends have id 0 and
		// get the added label.
		if (getHeaderId(position) == 1)
			textHeader.setText(R.string.fbfriends_header_joined);
		else 
			textHeader.setText(R.string.fbfriends_header_added);
		return view;
	}

	public final long getHeaderId(int position)
	{
		String username = usernames.get(position);
		if(friendsManager.isFriend(username))
			return 0;
		return 1;
	}
}
