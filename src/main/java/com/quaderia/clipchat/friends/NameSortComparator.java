/*
 * Orders friends by name with String.compareTo, which is case-sensitive, so "Zoe" sorts before
 * "adam".
 */
package com.quaderia.clipchat.friends;

import com.quaderia.clipchat.db.Friend;

import java.util.Comparator;

final class NameSortComparator implements Comparator {
    
    final StickyFriendAdapter adapter;
    
    NameSortComparator(StickyFriendAdapter aAdapter) {
        adapter = aAdapter;
    }

    @Override
    public int compare(Object aObjectA, Object aObjectB) {
        return ((Friend)aObjectA).getName().compareTo(((Friend)aObjectB).getName());
    }

}
