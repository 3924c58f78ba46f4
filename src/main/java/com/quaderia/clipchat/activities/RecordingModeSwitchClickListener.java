/*
 * Gives a camera-mode control a click handler bound to one RecordingActivity_. The reference is
 * kept from construction and is the listener's only state.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that calls activity.toggleCameraMode() whatever view was clicked.
 */
final class RecordingModeSwitchClickListener implements View.OnClickListener
{
    final RecordingActivity_ activity;

    RecordingModeSwitchClickListener(RecordingActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleCameraMode();
    }
}
