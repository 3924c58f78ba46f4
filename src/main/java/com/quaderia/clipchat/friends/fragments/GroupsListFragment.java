/*
 * The concrete groups screen. It binds the FriendsService singleton, inflates the groups layout,
 * and adds a menu action that opens CreateGroupDialogFragment with this fragment as its target.
 * Each showGroups call, from onResume or an EventBus event, is posted to a Handler and applied
 * later through ShowGroupsRunnable and superShowGroups.
 */
package com.quaderia.clipchat.friends.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.db.FriendGroup;
import com.quaderia.clipchat.friends.FriendsService;

import java.util.List;

public final class GroupsListFragment extends BaseGroupsListFragment
{
	private View rootView;
	/**
	 * Created with the fragment, so it is bound to the looper of the thread that constructs the
	 * fragment.
	 */
	private Handler handler = new Handler();

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		this.setHasOptionsMenu(true);

		friendsRepository = FriendsService.getInstance(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Fragment's default onCreateView returns null, so this normally inflates the groups
		// layout.
		rootView = super.onCreateView(inflater, container, savedInstanceState);

		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_groups_list, container, false);
		}

		return rootView;
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Both views must be set before setupList, which uses them directly.
		emptyView = findView(R.id.groups_list_empty);
		listView = (ListView) findView(R.id.groups_list);

		((FriendsService) friendsRepository).reset();

		// This only wires the list. Groups are shown on resume and when a DbBundle reaches onEvent.
		setupList();
	}

	private View findView(final int resource)
	{
		return rootView == null ? null : rootView.findViewById(resource);
	}

	@Override
	public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_groups, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean consumed = super.onOptionsItemSelected(item);

		if (!consumed)
		{
			final int id = item.getItemId();

			if (id == R.id.menu_groups_create)
			{
				// onCreateDialog reads its owner from the target fragment, so setTargetFragment
				// has to be called before show.
				final CreateGroupDialogFragment dialog = new CreateGroupDialogFragment(this, getActivity());
				dialog.setTargetFragment(this, 0);
				dialog.show(getActivity().getSupportFragmentManager(), "CreateGroup");

				consumed = true;
			}
		}

		return consumed;
	}

	// Updates are posted to the handler so they run on its thread.
	@Override
	public final void showGroups(final List<FriendGroup> groups)
	{
		handler.post(new ShowGroupsRunnable(this, groups));
	}

	/**
	 * Gives ShowGroupsRunnable a path to the base implementation, which the override above would
	 * otherwise replace.
	 */
	void superShowGroups(final List<FriendGroup> groups)
	{
		super.showGroups(groups);
	}
}
