/*
 * Gives the recording screen's close control a handler bound to one RecordingActivity_, fixed at
 * construction. The clicked view is never read.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that closes the activity through finishWithoutAnimation.
 */
final class RecordingCloseClickListener implements View.OnClickListener {
    final RecordingActivity_ activity;

    RecordingCloseClickListener(final RecordingActivity_ activity) {
        this.activity = activity;
    }
    
    public final void onClick(final View view) {
        this.activity.finishWithoutAnimation();
    }
}
