package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that forwards every click to onRecordButtonClicked.
 */
final class RecordingOnClickListenerD implements View.OnClickListener {
    final RecordingActivity_ activity;

    RecordingOnClickListenerD(final RecordingActivity_ component) {
        this.activity = component;
    }
    
    public final void onClick(final View view) {
        this.activity.onRecordButtonClicked();
    }
}
