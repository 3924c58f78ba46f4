package com.quaderia.clipchat.activities;

/**
 * Runnable that calls startRecording on the activity it was built with.
 */
final class RecordingTask2600 implements Runnable {
    final RecordingActivity_ activity;

    RecordingTask2600(final RecordingActivity_ component) {
        this.activity = component;
    }
    
    public final void run() {
        try {
            // A RuntimeException thrown here is swallowed and never reaches the running thread.
            RecordingActivity_.callSuperStartRecording(this.activity);
        }
        catch (RuntimeException ex) {}
    }
}
