/*
 * Holds only the RecordingActivity_ given at construction, so the mode toggle can be queued and
 * run later on whatever executes it.
 */
package com.quaderia.clipchat.activities;

/**
 * Runnable that calls toggleCameraMode on the captured activity; exceptions do not escape.
 */
final class RecordingToggleTask implements Runnable {
    final RecordingActivity_ activity;

    RecordingToggleTask(final RecordingActivity_ activity) {
        this.activity = activity;
    }
    
    public final void run() {
        try {
            RecordingActivity_.callSuperToggleCameraMode(this.activity);
        }
        catch (RuntimeException ex) {}
    }
}
