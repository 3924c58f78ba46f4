package com.quaderia.clipchat.activities;

/**
 * Runnable that calls toggleCameraMode on the captured activity; exceptions do not escape.
 */
final class RecordingTask2300 implements Runnable {
    final RecordingActivity_ activity;

    RecordingTask2300(final RecordingActivity_ component) {
        this.activity = component;
    }
    
    public final void run() {
        try {
            RecordingActivity_.callSuperToggleCameraMode(this.activity);
        }
        catch (RuntimeException ex) {}
    }
}
