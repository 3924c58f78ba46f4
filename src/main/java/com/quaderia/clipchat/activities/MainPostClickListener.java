package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that calls activity.showDirectMessages(); the view is ignored.
 */
final class MainPostClickListener implements View.OnClickListener
{
    final MainActivity_ activity;

    MainPostClickListener(MainActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showDirectMessages();
    }
}
