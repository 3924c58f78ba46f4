/*
 * Orders friend groups by ascending sort order, for CheckableFriendAdapter's constructor.
 */
package com.quaderia.clipchat.friends;

import com.quaderia.clipchat.db.FriendGroup;

import java.util.Comparator;

final class FriendSortComparator implements Comparator {
    
    final CheckableFriendAdapter adapter;
    
    FriendSortComparator(CheckableFriendAdapter aAdapter) {
        adapter = aAdapter;
    }

    @Override
    public int compare(Object aObjectA, Object aObjectB) {
        // A negative result puts A first, for example 3 - 7 = -4.
        return ((FriendGroup)aObjectA).getSortOrder() - ((FriendGroup)aObjectB).getSortOrder();
    }

}
