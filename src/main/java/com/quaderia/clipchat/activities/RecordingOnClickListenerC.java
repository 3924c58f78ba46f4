package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that closes the activity through finishWithoutAnimation.
 */
final class RecordingOnClickListenerC implements View.OnClickListener {
    final RecordingActivity_ activity;

    RecordingOnClickListenerC(final RecordingActivity_ component) {
        this.activity = component;
    }
    
    public final void onClick(final View view) {
        this.activity.finishWithoutAnimation();
    }
}
