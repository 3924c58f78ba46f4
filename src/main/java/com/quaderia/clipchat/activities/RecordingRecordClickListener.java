/*
 * Ties the record button to one RecordingActivity_, fixed at construction. Each click makes the
 * same call no matter which view fired it.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that forwards every click to onRecordButtonClicked.
 */
final class RecordingRecordClickListener implements View.OnClickListener {
    final RecordingActivity_ activity;

    RecordingRecordClickListener(final RecordingActivity_ activity) {
        this.activity = activity;
    }
    
    public final void onClick(final View view) {
        this.activity.onRecordButtonClicked();
    }
}
