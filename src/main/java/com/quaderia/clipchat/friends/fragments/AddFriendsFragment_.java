/*
 * Subclass of AddFriendsFragment that wires lifecycle and threading around its base class.
 * onCreate fetches the FriendsService singleton. onCreateView inflates fragment_fb_add, and
 * onViewCreated binds clockView and listView, resets the service and calls loadUsernames. Each
 * overridden display or add method wraps the same superclass method in a Runnable.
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

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.FriendsService;

import java.util.List;

/**
 * Display calls are posted to the handler. Add calls go through BackgroundExecutor.execute, and the base
 * methods then call back into the posted overrides.
 */
public final class AddFriendsFragment_ extends AddFriendsFragment
{
private View rootView;
/**
 * A no-argument Handler binds to the looper of the thread that constructs the fragment.
 */
private Handler handler = new Handler();
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// Without this, onCreateOptionsMenu is never called and the add-all item never appears.
		setHasOptionsMenu(true);
        // Assigned in onCreate so it is ready before onViewCreated calls loadUsernames().
        friendsManager = FriendsService.getInstance(getActivity());
		super.onCreate(savedInstanceState);
    }
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		// The base Fragment returns null here, so this layout is inflated unless a superclass
		// supplies a view.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if(rootView == null)
			rootView = inflater.inflate(R.layout.fragment_fb_add, container, false);
        // Kept in rootView so that findView can look up children later.
        return rootView;
    }
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Both views must be bound before loadUsernames(), which sets the adapter on listView.
		clockView = findView(R.id.fbfriends_clock);
        listView = (StickyListHeadersListView) findView(R.id.fbfriends_list);
        ((FriendsService)friendsManager).reset();
        loadUsernames();
	}
	
	private View findView(int id)
	{
		// Returns null before onCreateView has produced a view.
		return rootView == null ? null : rootView.findViewById(id);
	}
	
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
	    // Adds the items from menu_facebookmatch before the superclass gets the menu.
	    inflater.inflate(R.menu.menu_facebookmatch, menu);
	    super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		// The superclass handles items first. Only the add-all item is consumed here; anything
		// else returns false.
		if (!super.onOptionsItemSelected(item))
			if(item.getItemId() == R.id.menu_fbfriends_addall)
				addAllFriends();
			else return false;
		// Reached when the superclass consumed the item or the item was add-all.
		return true;
	}
	
	// UI updates are posted to the main thread, friend requests run in the background
	@Override
	public final void hideLoading()
	{
		// Posting defers the base call to the handler's looper even when already on it, so it runs
		// after the current message finishes.
		handler.post(new Runnable() {

			public final void run()
			{
				// A RuntimeException from the base method is dropped here, so it does not
				// propagate out of the posted task on the looper thread.
				try
				{
					AddFriendsFragment_.super.hideLoading();
				}
				catch (RuntimeException e) { }
		
			}
		});
	}
	@Override
	public final void showLoading()
	{
		// Uses the same handler as hideLoading, so show and hide calls run in the order they were
		// posted.
		handler.post(new Runnable() {

			public final void run()
			{
				try
				{
					AddFriendsFragment_.super.showLoading();
				}
				catch (RuntimeException e) { }
		
			}
		});
	}
	@Override
	public final void showMessage(final String msg)
	{
		handler.post(new Runnable() {

			public final void run()
			{
				try
				{
					// If the fragment detached before this ran, getActivity() is null, and the
					// exception is discarded like the others.
					AddFriendsFragment_.super.showMessage(msg);
				}
				catch (RuntimeException e) { }
		
			}
		});
	}
	@Override
	public final void startAddFriend(final String username)
	{
		handler.post(new Runnable() {

			public final void run()
			{
				try
				{
					// Posted, so the adding check and progress indicator run on the handler's
					// thread.
					AddFriendsFragment_.super.startAddFriend(username);
				}
				catch (RuntimeException e) { }
		
			}
		});
	}
	@Override
	public final void addFriends(final List<String> usernames)
	{
		// Not posted to the handler. The base addFriends calls showLoading, showMessage and
		// hideLoading, which post back.
		com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {

			public final void run()
			{
				try
				{
					// Runs on a BackgroundExecutor thread, not on the handler's looper.
					AddFriendsFragment_.super.addFriends(usernames);
				}
				catch (RuntimeException e) { }
		
			}
		});
	}
	@Override
	public final void addFriend(final String username)
	{
		// Same routing as addFriends, for a single username.
		com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {

			public final void run()
			{
				try
				{
					// As in addFriends, a RuntimeException ends the task without reaching the
					// caller.
					AddFriendsFragment_.super.addFriend(username);
				}
				catch (RuntimeException e) { }
		
			}
		});
	}
}
