/*
 * Gives the discover control a click handler tied to one MainActivity_, kept from construction.
 * The handler has no state of its own.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that calls activity.showDiscover(); the view is ignored.
 */
final class MainDiscoverClickListener implements View.OnClickListener
{
    final MainActivity_ activity;

    MainDiscoverClickListener(MainActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showDiscover();
    }
}
