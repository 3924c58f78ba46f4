/*
 * The concrete friends list screen. It binds the FriendsService and AvatarLoader singletons as
 * repository and observer, inflates the friends layout, and adds a menu action that opens the
 * add-friends screen. Every showFriends call is posted to a Handler and applied later through
 * ShowFriendsRunnable and superShowFriends. This covers calls from refreshFriends, onResume and
 * EventBus events.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.activities.AddFriendsActivity_;
import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.friends.AvatarLoader;
import com.quaderia.clipchat.friends.FriendsService;

import java.util.List;

public final class FriendsListFragment extends BaseFriendsListFragment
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

		// Both dependencies are set before super.onCreate, so they are in place before the base
		// class uses them in any later callback.
		friendsRepository = FriendsService.getInstance(getActivity());
		friendsObserver = AvatarLoader.getInstance(getActivity());

		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Fragment's default onCreateView returns null, so this normally inflates the friends
		// layout.
		rootView = super.onCreateView(inflater, container, savedInstanceState);

		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_friend_list, container, false);
		}

		return rootView;
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The views must be found before refreshFriends, which uses listView and emptyView
		// directly.
		listView = (StickyListHeadersListView) findView(R.id.friends_list);
		emptyView = findView(R.id.friends_list_empty);

		((FriendsService) friendsRepository).reset();
		((AvatarLoader) friendsObserver).release();

		// refreshFriends calls the overridden showFriends, so even the first list is posted to the
		// handler rather than shown at once.
		refreshFriends();
	}

	private View findView(final int resource)
	{
		// Returns null when no view has been created yet.
		return rootView == null ? null : rootView.findViewById(resource);
	}

	@Override
	public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item)
	{
		// The superclass handler sees the item first; only an unconsumed add item opens the
		// add-friends screen.
		boolean consumed = super.onOptionsItemSelected(item);

		if (!consumed)
		{
			final int id = item.getItemId();

			if (id == R.id.menu_main_add)
			{
				final Intent intent = new Intent(getActivity(), AddFriendsActivity_.class);
				intent.putExtra("Clipchat.SameLevel", true);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

				consumed = true;
			}
		}

		return consumed;
	}

	// Updates are posted to the handler so they run on its thread.
	@Override
	public final void showFriends(final List<Friend> friends)
	{
		handler.post(new ShowFriendsRunnable(this, friends));
	}

	/**
	 * Gives ShowFriendsRunnable a path to the base implementation, which the override above would
	 * otherwise replace.
	 */
	void superShowFriends(final List<Friend> friends)
	{
		super.showFriends(friends);
	}
}
