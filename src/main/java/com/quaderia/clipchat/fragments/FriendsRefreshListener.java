/*
 * Hooked to the suggestions tab's refresh view by TabbedFragment.initTabs. The pulled view is
 * ignored and, unlike the notifications refresh, no spinner or empty text is touched here.
 */
package com.quaderia.clipchat.fragments;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener;

/**
 * Pull-to-refresh callback that only asks friendsSource to fetch suggestions again.
 */
final class FriendsRefreshListener
    implements OnRefreshListener
{

    final TabbedFragment fragment;

    FriendsRefreshListener(TabbedFragment tabbedFragment)
    {
        fragment = tabbedFragment;
    }

    @Override
    public final void onRefreshStarted(android.view.View view)
    {
        fragment.friendsSource.fetchSuggestions();
    }
}
