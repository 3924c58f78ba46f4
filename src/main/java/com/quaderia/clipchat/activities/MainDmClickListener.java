/*
 * Gives the direct-message control a click handler tied to one MainActivity_. The reference is
 * fixed at construction and never changed.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that calls activity.showDirectMessages(); the view is ignored.
 */
final class MainDmClickListener implements View.OnClickListener
{
    final MainActivity_ activity;

    MainDmClickListener(MainActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showDirectMessages();
    }
}
