/*
 * Orders username-to-note entries for the adapter: non-friends come first and friends last, and
 * each group is sorted by username. For example, amy and cat (not friends) and bob (a friend) sort
 * as amy, cat, bob.
 */
package com.quaderia.clipchat.friends.fragments;

import java.util.Comparator;
import java.util.Map;

final class FriendComparator implements Comparator {

	final FriendsAdapter adapter;
	
FriendComparator(FriendsAdapter friendsAdapter)
{
	adapter = friendsAdapter;
}
	public final int compare(Object o1, Object o2)
	{
		Map.Entry e1 = (Map.Entry) o1;
		Map.Entry e2 = (Map.Entry) o2;
		
		boolean f1 = adapter.friendsManager.isFriend((String) e1.getKey());
		boolean f2 = adapter.friendsManager.isFriend((String) e2.getKey());
		
		if (f1 && !f2)
			return 1;
		
		if (f2 && !f1)
			return -1;
		
		return ((String) e1.getKey()).compareTo((String) e2.getKey());
	}
}
