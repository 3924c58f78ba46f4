package com.quaderia.clipchat.activities;

/**
 * Runnable that refreshes the flash icon on the captured activity.
 */
final class RecordingTask1900 implements Runnable {
    final RecordingActivity_ activity;

    RecordingTask1900(final RecordingActivity_ component) {
        this.activity = component;
    }
    
    public final void run() {
        try {
            // A RuntimeException from the base updateFlashIcon is swallowed here.
            RecordingActivity_.callSuperUpdateFlashIcon(this.activity);
        }
        catch (RuntimeException ex) {}
    }
}
