/*
 * Orders friends with unblocked ones first and blocked ones last, each group by name, and turns on
 * the adapter's section headers whenever a compared pair includes a blocked friend.
 */
package com.quaderia.clipchat.friends;

import com.quaderia.clipchat.db.Friend;

import java.util.Comparator;

final class FriendComparator implements Comparator {

	final FriendsAdapter adapter;

	FriendComparator(FriendsAdapter adapter) {
		this.adapter = adapter;
	}


	@Override
	public int compare(Object lhs, Object rhs) {
		final Friend l = (Friend) lhs;
		final Friend r = (Friend) rhs;
		
		if (l.getBlocked() || r.getBlocked())
			adapter.showSections = true;
		
		return l.getBlocked() && !r.getBlocked() ? 1 : (r.getBlocked() && !l.getBlocked() ? -1 : l.getName().compareTo(r.getName()));
	}
}
