/*
 * Gives a camera control a click handler bound to one MainActivity_, kept from construction. The
 * listener has no state beyond that reference.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that calls activity.openRecording(); the view is ignored.
 */
final class MainCameraClickListener implements View.OnClickListener
{
    final MainActivity_ activity;

    MainCameraClickListener(MainActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openRecording();
    }
}
