/*
 * Gives the feed control a click handler tied to one MainActivity_. The reference is fixed at
 * construction and is the listener's only state.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that calls activity.showFeed(); the view is ignored.
 */
final class MainFeedClickListener implements View.OnClickListener
{
    final MainActivity_ activity;

    MainFeedClickListener(MainActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showFeed();
    }
}
