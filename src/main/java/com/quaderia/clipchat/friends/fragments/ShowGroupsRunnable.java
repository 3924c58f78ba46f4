/*
 * Runs on the fragment's handler and applies a groups list through the base showGroups. Any
 * RuntimeException thrown there is caught and dropped.
 */
package com.quaderia.clipchat.friends.fragments;

import java.util.List;

final class ShowGroupsRunnable implements Runnable
{
	final GroupsListFragment owner;
	final List groups;


	ShowGroupsRunnable(final GroupsListFragment fragment, final List list)
	{
		owner = fragment;
		groups = list;
	}


	public final void run()
	{
		try
		{
			owner.superShowGroups(groups);
		}
		catch (RuntimeException e)
		{
		}
	}
}
