/*
 * Orders friend groups by ascending sort order, for GroupFriendAdapter.setFriends.
 */
package com.quaderia.clipchat.friends;

import com.quaderia.clipchat.db.FriendGroup;

import java.util.Comparator;

final class GroupSortComparator implements Comparator {

    final GroupFriendAdapter adapter;
    
    GroupSortComparator(GroupFriendAdapter aAdapter) {
        adapter = aAdapter;
    }

    @Override
    public int compare(Object aObjectA, Object aObjectB) {
        // A negative result puts A first, for example 2 - 9 = -7.
        return ((FriendGroup) aObjectA).getSortOrder() - ((FriendGroup) aObjectB).getSortOrder();
    }
    
}
