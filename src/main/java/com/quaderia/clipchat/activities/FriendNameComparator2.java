package com.quaderia.clipchat.activities;

import com.quaderia.clipchat.db.Friend;

import java.util.Comparator;

/**
 * Orders friends by name using String.compareTo, which is case-sensitive, so "Zed" sorts before
 * "amy".
 */
final class FriendNameComparator2 implements Comparator {
    final FriendCheckAdapter adapter;
    final CheckFriendsActivity activity;

    FriendNameComparator2(FriendCheckAdapter adapter, CheckFriendsActivity activity)
    {
        this.adapter = adapter;
        this.activity = activity;
    }

    public final int compare(Object obj, Object obj1)
    {
        // Any non-Friend argument throws ClassCastException.
        obj = (Friend)obj;
        obj1 = (Friend)obj1;
        return ((Friend) (obj)).getName().compareTo(((Friend) (obj1)).getName());
    }
}
