/*
 * Raw Comparator over Friend values, built with a FriendCheckAdapter and a CheckFriendsActivity.
 * It sorts friends by the String each one returns from getName.
 */
package com.quaderia.clipchat.activities;

import com.quaderia.clipchat.db.Friend;

import java.util.Comparator;

/**
 * Orders friends by name using String.compareTo, which is case-sensitive, so "Zed" sorts before
 * "amy".
 */
final class FriendNameComparator implements Comparator {
    final FriendCheckAdapter adapter;
    final CheckFriendsActivity activity;

    FriendNameComparator(FriendCheckAdapter adapter, CheckFriendsActivity activity)
    {
        this.adapter = adapter;
        this.activity = activity;
    }

    /**
     * If the first friend's name is null, this throws NullPointerException. Equal names return 0,
     * so a stable sort such as Collections.sort keeps those friends in their original order.
     */
    public final int compare(Object first, Object second)
    {
        // Any non-Friend argument throws ClassCastException.
        return ((Friend) first).getName().compareTo(((Friend) second).getName());
    }
}
