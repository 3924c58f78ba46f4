/*
 * Orders friends newest first by negating the comparison of their added time. StickyFriendAdapter
 * passes only friends with a non-null added time.
 */
package com.quaderia.clipchat.friends;

import com.quaderia.clipchat.db.Friend;

import java.util.Comparator;

final class RecentSortComparator implements Comparator {
    
    final StickyFriendAdapter adapter;
    
    RecentSortComparator(StickyFriendAdapter aAdapter) {
        adapter = aAdapter;
    }

    @Override
    public int compare(Object aObjectA, Object aObjectB) {
        return -((Friend)aObjectA).getAddedAt().compareTo(((Friend)aObjectB).getAddedAt());
    }

}
