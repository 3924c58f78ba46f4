package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that forwards every click to onFlashClicked.
 */
final class RecordingOnClickListenerG implements View.OnClickListener {
    final RecordingActivity_ activity;

    RecordingOnClickListenerG(final RecordingActivity_ component) {
        this.activity = component;
    }
    
    public final void onClick(final View view) {
        this.activity.onFlashClicked();
    }
}
