/*
 * Shows a FriendManager's groups in a plain list and opens a group's friend selection when the
 * group is tapped. Groups load on resume and are replaced whenever a DbBundle event arrives, which
 * happens only while the fragment is registered on the EventBus between onResume and onPause.
 * Subclasses set listView, emptyView and friendsRepository before setupList and onResume run.
 */
package com.quaderia.clipchat.friends.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.quaderia.clipchat.db.FriendGroup;
import com.quaderia.clipchat.DbBundle;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.friends.GroupFriendAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BaseGroupsListFragment extends Fragment
{
	private GroupFriendAdapter adapter;
	protected ListView listView;
	protected View emptyView;
	protected FriendManager friendsRepository;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	/**
	 * Wires only the empty view and the click handler. Loading the groups is left to showGroups.
	 */
	protected final void setupList()
	{
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new GroupItemClickListener(this));
	}

	protected void showGroups(final List<FriendGroup> groups)
	{
		// Only update if we received a groups list.
		if (groups != null)
		{
			// The first non-null list creates and attaches the adapter. Each later list goes
			// through setFriends on that same adapter.
			if (adapter == null)
			{
				adapter = new GroupFriendAdapter(getActivity(), groups);
				listView.setAdapter(adapter);
			}
			else
			{
				adapter.setFriends(groups);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		EventBus.getDefault().register(this);
		showGroups(friendsRepository.getGroups());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called by EventBus for each posted DbBundle while the fragment is registered. Only the
	 * groups list is used, and a null list leaves the shown groups unchanged.
	 */
	public void onEvent(final DbBundle bundle)
	{
		showGroups(bundle.groups);
	}
}
