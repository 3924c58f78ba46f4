/*
 * Supplies the two tabs of FriendsListActivity's pager: position 0 is a new FriendsListFragment
 * titled "Users" and position 1 a new GroupsListFragment titled "Groups". getCount fixes the range
 * at 2, and getItem and getPageTitle throw IllegalArgumentException for any other position.
 */
package com.quaderia.clipchat.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quaderia.clipchat.friends.fragments.FriendsListFragment;
import com.quaderia.clipchat.friends.fragments.GroupsListFragment;

final class FriendsPagerAdapter
        extends FragmentPagerAdapter
{

    final FriendsListActivity activity;


    public FriendsPagerAdapter(FriendsListActivity activity, FragmentManager fragmentManager)
    {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int pos)
    {
        // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
        // that position yet, so each page is built here once while the manager keeps it.
        switch (pos)
        {
            case 0:
                return new FriendsListFragment();
            case 1:
                return new GroupsListFragment();
            default:
                throw new IllegalArgumentException("There are only 2 fragments in this list.");
        }
    }

    @Override
    public final CharSequence getPageTitle(int pos)
    {
        switch (pos)
        {
            case 0:
                return "Users";
            case 1:
                return "Groups";
            default:
                throw new IllegalArgumentException("There are only 2 fragments in this list.");
        }
    }

    @Override
    public final int getCount()
    {
        // Must stay in step with the cases in getItem and getPageTitle, which cover positions 0
        // and 1.
        return 2;
    }
}
