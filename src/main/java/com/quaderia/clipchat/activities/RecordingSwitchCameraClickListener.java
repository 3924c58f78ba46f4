/*
 * Ties a camera-switch control to one RecordingActivity_, fixed at construction. The clicked view
 * is never read.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler for the camera-switch control; it forwards each click to the activity.
 */
final class RecordingSwitchCameraClickListener implements View.OnClickListener {
    final RecordingActivity_ activity;

    RecordingSwitchCameraClickListener(final RecordingActivity_ activity) {
        this.activity = activity;
    }
    
    public final void onClick(final View view) {
        this.activity.onSwitchCameraClicked();
    }
}
