package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that forwards every click to onFocusClicked.
 */
final class RecordingOnClickListenerK implements View.OnClickListener {
    final RecordingActivity_ activity;

    RecordingOnClickListenerK(final RecordingActivity_ component) {
        this.activity = component;
    }
    
    public final void onClick(final View view) {
        this.activity.onFocusClicked();
    }
}
