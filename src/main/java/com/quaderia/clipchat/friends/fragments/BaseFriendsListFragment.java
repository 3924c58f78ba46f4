/*
 * Shows a FriendManager's friends in a sticky-header list and turns a tap on a friend into an
 * unblock dialog or an options dialog. Subclasses must set friendsRepository, friendsObserver,
 * listView and emptyView before refreshFriends or onResume run, because those methods use the
 * fields directly. Friend lists come from the repository on resume and from DbBundle events on the
 * default EventBus, which the fragment hears only between onResume and onPause. The adapter is
 * built from the first non-null list and updated in place after that. As a FriendActionCallback,
 * it disables the list and shows the activity's loading state while an action runs.
 */
package com.quaderia.clipchat.friends.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.quaderia.clipchat.activities.FriendsListActivity;
import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.DbBundle;
import com.quaderia.clipchat.friends.FriendActionCallback;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.friends.FriendsAdapter;
import com.quaderia.clipchat.friends.FriendsObserver;
import com.quaderia.clipchat.friends.UnblockFriendDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BaseFriendsListFragment extends Fragment implements FriendActionCallback
{
	/**
	 * Package-private so FriendItemClickListener can read the item at a tapped position. It stays
	 * null until the first non-null list is shown.
	 */
	FriendsAdapter adapter;
	protected FriendManager friendsRepository;
	protected FriendsObserver friendsObserver;
	protected StickyListHeadersListView listView;
	protected View emptyView;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	/**
	 * Shows the repository's current list, then sets the empty view, turns sticky headers off and
	 * installs the click listener. Call it only after listView and emptyView are set.
	 */
	protected final void refreshFriends()
	{
		showFriends(friendsRepository.getFriends());
		listView.setEmptyView(emptyView);
		listView.setAreHeadersSticky(false);
		listView.setOnItemClickListener(new FriendItemClickListener(this));
	}

	protected void showFriends(final List<Friend> friends)
	{
		// Only update if we received a friends list.
		if (friends != null)
		{
			// The first list builds the adapter and attaches it. Each later list goes to
			// updateFriends on that same adapter, so the list view keeps a single adapter.
			if (adapter == null)
			{
				adapter = new FriendsAdapter(getActivity(), friendsRepository, friendsObserver, friends);
				listView.setAdapter(adapter);
			}
			else
			{
				adapter.updateFriends(friends);
			}
		}
	}

	/**
	 * Called from FriendItemClickListener. A name the repository does not report as a friend opens
	 * no dialog. A blocked friend gets the unblock dialog, with this fragment as its callback. Any
	 * other friend gets the options dialog.
	 */
	protected final void onFriendClicked(final Friend friend)
	{
		if (friendsRepository.isFriend(friend.getName()))
		{
			if (friend.getBlocked())
			{
				final UnblockFriendDialog dialog = new UnblockFriendDialog(getActivity(), friendsRepository, friend.getName(), this);
				dialog.show(getActivity().getSupportFragmentManager(), "UnblockFriend");
			}
			else
			{
				final FriendOptionsDialogFragment dialogFragment = FriendOptionsDialogFragment.newInstance(friend.getName(), true);
				dialogFragment.show(getActivity().getSupportFragmentManager(), "FriendAction");
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Registering here and unregistering in onPause limits DbBundle delivery to the resumed
		// state.
		EventBus.getDefault().register(this);

		// Reloading here makes changes that happened while paused show up without waiting for the
		// next event.
		showFriends(friendsRepository.getFriends());

		this.friendsObserver.start();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		EventBus.getDefault().unregister(this);

		this.friendsObserver.stop();
	}

	/**
	 * Called by EventBus for each posted DbBundle. Only its friends list is used here.
	 */
	public void onEvent(final DbBundle bundle)
	{
		showFriends(bundle.friends);
	}

	/**
	 * Paired with onFinished. The list is disabled while an action runs and enabled again when it
	 * ends, so only one action starts at a time from this list.
	 */
	@Override
	public final void onActionStarted()
	{
		// The cast requires the host activity to be a FriendsListActivity. getActivity returns
		// null once the fragment is detached, and the check skips the loading indicator in that
		// case.
		final FriendsListActivity activity = (FriendsListActivity)getActivity();
		if (activity != null)
		{
			activity.startLoading();
		}
		listView.setEnabled(false);
	}

	@Override
	public final void onFinished()
	{
		final FriendsListActivity activity = (FriendsListActivity)getActivity();
		if (activity != null)
		{
			activity.stopLoading();
		}
		listView.setEnabled(true);
	}
}
