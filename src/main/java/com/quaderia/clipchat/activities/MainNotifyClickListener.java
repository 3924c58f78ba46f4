package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that calls activity.showDiscover(); the view is ignored.
 */
final class MainNotifyClickListener implements View.OnClickListener
{
    final MainActivity_ activity;

    MainNotifyClickListener(MainActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showDiscover();
    }
}
