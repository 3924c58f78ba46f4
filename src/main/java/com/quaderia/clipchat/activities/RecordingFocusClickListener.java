/*
 * Ties a focus control to one RecordingActivity_, fixed at construction. Which view was clicked
 * makes no difference to the call.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that forwards every click to onFocusClicked.
 */
final class RecordingFocusClickListener implements View.OnClickListener {
    final RecordingActivity_ activity;

    RecordingFocusClickListener(final RecordingActivity_ activity) {
        this.activity = activity;
    }
    
    public final void onClick(final View view) {
        this.activity.onFocusClicked();
    }
}
