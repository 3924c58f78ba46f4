/*
 * Shows a sticky-header list of candidate usernames with notes, taken from the "usernames"
 * argument, and adds them as friends one at a time or all at once through FriendManager. Row
 * buttons and addAllFriends both go through the adding flag. Then addFriend or addFriends shows
 * the clock, calls the manager, reports through showMessage and hides the clock. While resumed,
 * the fragment listens on the default EventBus, and each DbBundle event makes the adapter re-sort
 * and redraw, so rows that became friends move to the added section.
 */
package com.quaderia.clipchat.friends.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.quaderia.clipchat.DbBundle;
import com.quaderia.clipchat.friends.FriendManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Base screen for adding friends from a map of username to note. Subclasses must set listView,
 * friendsManager and clockView before loadUsernames() runs.
 */
public class AddFriendsFragment extends Fragment
{
	protected StickyListHeadersListView listView;
	protected FriendManager friendsManager;
	protected View clockView;
	
	private HashMap<String, String> usernames;
	private FriendsAdapter adapter;
	
	/**
	 * Allows one add at a time. addAllFriends and startAddFriend set it, and only showMessage clears
	 * it, so every add path must end in showMessage.
	 */
	private boolean adding = false;
	
	protected final void loadUsernames()
    {
		// The argument must be a HashMap stored under "usernames"; without it usernames stays null
		// and the size check below throws.
		usernames = (HashMap<String, String>)getArguments().getSerializable("usernames");
        adapter = new FriendsAdapter(this, friendsManager, usernames);
        listView.setAdapter(adapter);
        // An empty map shows NoFriendsDialogFragment, whose OK button closes the activity.
        if(usernames.size() == 0)
        	new NoFriendsDialogFragment(this).show(getFragmentManager(), "NoFriends");
    }
	protected void showLoading()
	{
		clockView.animate().setDuration(200).alpha(1.0f);
	}
	protected void hideLoading()
	{
		clockView.animate().setDuration(200).alpha(0);
	}
	protected final void addAllFriends()
	{
		if(!adding)
		{
			adding = true;
			ArrayList<String> list = new ArrayList<String>();
			// Names that are already friends are skipped, so only new ones are sent; if every name
			// is a friend, the empty list is still passed on.
			for(String username : usernames.keySet())
				if(!friendsManager.isFriend(username))
					list.add(username);
			addFriends(list);
		}
	}
	protected void addFriends(List<String> usernames)
	{
		showLoading();
		if(friendsManager.addFriends(usernames))
			showMessage("Friends added successfully.");
		else showMessage("There was an error adding friends.");
		hideLoading();
	}
	protected void showMessage(String msg)
	{
		getActivity().setProgressBarIndeterminateVisibility(false);
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		adding = false;
	}
	public void onEventMainThread(DbBundle event)
	{
		adapter.notifyDataSetChanged();
    }
    public void startAddFriend(String username)
	{
    	if(!adding)
    	{
			adding = true;
			getActivity().setProgressBarIndeterminateVisibility(true);
			addFriend(username);
    	}
	}
    protected void addFriend(String username)
	{
		showLoading();
		if(friendsManager.addFriend(username))
			showMessage(String.format("%s was added successfully.", username));
		else showMessage(String.format("There was an error adding %s.", username));
		hideLoading();
	}
    
    @Override
    public void onPause()
    {
    	super.onPause();
    	EventBus.getDefault().unregister(this);
    }
    @Override
    public void onResume()
    {
    	super.onResume();
    	EventBus.getDefault().register(this);
    }
}
