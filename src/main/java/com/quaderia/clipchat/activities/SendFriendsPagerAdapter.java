/*
 * Supplies two tabs, users at position 0 and groups at 1, and keeps a map from position to live
 * fragment so the activity can reach the users tab. instantiateItem and destroyItem keep that map
 * in step with the pager. applyFilter and refreshUsers act only while the users fragment is
 * present.
 */
package com.quaderia.clipchat.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.quaderia.clipchat.fragments.SearchableFriendsFragment;
import com.quaderia.clipchat.fragments.SendFriendsFragment;
import com.quaderia.clipchat.fragments.SendGroupsFragment;

import java.util.Set;

final class SendFriendsPagerAdapter extends FragmentPagerAdapter
{
	final SendFriendsActivity activity;

	/**
	 * Holds only fragments that are currently instantiated, keyed by position.
	 */
	private SparseArray<Fragment>	fragments;

	public SendFriendsPagerAdapter(final SendFriendsActivity activity, final FragmentManager fragmentManager)
	{
		super(fragmentManager);
		this.fragments = new SparseArray<Fragment>();
		this.activity = activity;
	}

	public final void applyFilter(final Set<String> filter)
	{
		final SearchableFriendsFragment fragment = (SearchableFriendsFragment)this.getUsersFragment();
		if (fragment != null)
		{
			// If the users tab has not been instantiated yet, the filter is not applied.
			fragment.setSelected(filter);
		}
	}

	public final Fragment getItem(final int position)
	{
		Fragment fragment = null;
		// Positions other than 0 and 1 return null; getCount limits the pager to those two.
		switch (position)
		{
			case 0:
			{
				fragment = new SendFriendsFragment();
				break;
			}
			case 1:
			{
				fragment = new SendGroupsFragment();
				break;
			}
		}
		return fragment;
	}

	public final CharSequence getPageTitle(final int position)
	{
		CharSequence title = "";
		switch (position)
		{
			case 0:
			{
				title = "Users";
				break;
			}
			case 1:
			{
				title = "Groups";
				break;
			}
		}
		return title;
	}

	public final Object instantiateItem(final ViewGroup container, final int position)
	{
		// The superclass may hand back a fragment the fragment manager already holds instead of
		// one from getItem, so the live instance is recorded here.
		final Fragment fragment = (Fragment)super.instantiateItem(container, position);
		this.fragments.put(position, fragment);
		return fragment;
	}

	public final void destroyItem(final ViewGroup container, final int position, final Object object)
	{
		this.fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	private Fragment getUsersFragment()
	{
		return this.fragments.get(0);
	}

	public final int getCount()
	{
		return 2;
	}

	public final void refreshUsers()
	{
		final SearchableFriendsFragment fragment = (SearchableFriendsFragment)this.getUsersFragment();
		if (fragment != null)
			fragment.clearSearch();
	}
}
