package com.quaderia.clipchat.fragments;

import uk.co.senab.actionbarpulltorefresh.library.j;

/**
 * Pull-to-refresh callback that only asks friendsSource to fetch friends again.
 */
final class FriendsRefreshListener
    implements j
{

    final TabbedFragment fragment;

    FriendsRefreshListener(TabbedFragment tabbedfragment)
    {
        fragment = tabbedfragment;
    }

    @Override
    public final void a()
    {
        fragment.friendsSource.fetchFriends();
    }
}
