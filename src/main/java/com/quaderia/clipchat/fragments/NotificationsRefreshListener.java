package com.quaderia.clipchat.fragments;

import android.widget.TextView;

import com.quaderia.clipchat.R;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener;

/**
 * Pull-to-refresh callback. It requests the news again, restores the spinner as the empty view
 * and replaces any earlier error text.
 */
final class NotificationsRefreshListener
    implements OnRefreshListener
{

    final TabbedFragment fragment;

    NotificationsRefreshListener(TabbedFragment tabbedFragment)
    {
        fragment = tabbedFragment;
    }

    @Override
    public final void onRefreshStarted(android.view.View view)
    {
        fragment.friendsSource.fetchNews();
        fragment.notificationsProgress.setVisibility(android.view.View.VISIBLE);
        fragment.notificationsList.setEmptyView(fragment.notificationsProgress);
        ((TextView)fragment.notificationsEmpty.findViewById(R.id.discover_notifications_empty)).setText(R.string.discover_notifications_no_new);
    }
}
