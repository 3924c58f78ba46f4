/*
 * Defers starting a recording as a Runnable that holds only the RecordingActivity_, so the start
 * can be posted and run after the caller returns.
 */
package com.quaderia.clipchat.activities;

/**
 * Runnable that calls startRecording on the activity it was built with.
 */
final class RecordingStartTask implements Runnable {
    final RecordingActivity_ activity;

    RecordingStartTask(final RecordingActivity_ activity) {
        this.activity = activity;
    }
    
    public final void run() {
        try {
            // A RuntimeException thrown here is swallowed and never reaches the running thread.
            RecordingActivity_.callSuperStartRecording(this.activity);
        }
        catch (RuntimeException ex) {}
    }
}
