/*
 * Creates a group in the background through the owning fragment's FriendManager. The host
 * FriendsListActivity shows its loading indicator from before the call until the result comes
 * back.
 */
package com.quaderia.clipchat.friends.fragments;

import android.os.AsyncTask;

import com.quaderia.clipchat.activities.FriendsListActivity;

final class CreateGroupTask extends AsyncTask
{
	final BaseGroupsListFragment owner;


	CreateGroupTask(final BaseGroupsListFragment fragment)
	{
		owner = fragment;
	}


	@Override
	protected final Object doInBackground(final Object[] params)
	{
		// The single parameter is the String array built by CreateGroupConfirmListener. Its first
		// element is the name, which is trimmed of surrounding whitespace before the group is
		// created.
		final String name = ((String[]) params)[0];
		return owner.friendsRepository.createGroup(name.trim());
	}

	@Override
	protected final void onPostExecute(final Object result)
	{
		// The cast requires createGroup to return a Boolean; the value is not used beyond this
		// call.
		super.onPostExecute((Boolean) result);
		final FriendsListActivity activity = (FriendsListActivity) owner.getActivity();

		// The fragment may have been detached by the time the background work ends.
		if (activity != null)
		{
			activity.stopLoading();
		}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		final FriendsListActivity activity = (FriendsListActivity) owner.getActivity();
		activity.startLoading();
	}
}
