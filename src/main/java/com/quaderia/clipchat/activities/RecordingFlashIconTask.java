/*
 * Defers a flash-icon refresh as a Runnable that holds only the RecordingActivity_, so the refresh
 * can be posted and run after the flash state changes.
 */
package com.quaderia.clipchat.activities;

/**
 * Runnable that refreshes the flash icon on the captured activity.
 */
final class RecordingFlashIconTask implements Runnable {
    final RecordingActivity_ activity;

    RecordingFlashIconTask(final RecordingActivity_ activity) {
        this.activity = activity;
    }
    
    public final void run() {
        try {
            // A RuntimeException from the base updateFlashIcon is swallowed here.
            RecordingActivity_.callSuperUpdateFlashIcon(this.activity);
        }
        catch (RuntimeException ex) {}
    }
}
