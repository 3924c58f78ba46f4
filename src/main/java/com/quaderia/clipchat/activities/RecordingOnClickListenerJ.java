package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler for the camera-switch control; it forwards each click to the activity.
 */
final class RecordingOnClickListenerJ implements View.OnClickListener {
    final RecordingActivity_ activity;

    RecordingOnClickListenerJ(final RecordingActivity_ component) {
        this.activity = component;
    }
    
    public final void onClick(final View view) {
        this.activity.onSwitchCameraClicked();
    }
}
