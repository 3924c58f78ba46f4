package com.quaderia.clipchat.activities;

/**
 * Runnable that calls animateProgress on the captured activity.
 */
final class RecordingTask2700 implements Runnable {
    final RecordingActivity_ activity;

    RecordingTask2700(final RecordingActivity_ component) {
        this.activity = component;
    }
    
    public final void run() {
        try {
            // Any RuntimeException from the base animateProgress is dropped, so the runner never sees it.
            RecordingActivity_.callSuperAnimateProgress(this.activity);
        }
        catch (RuntimeException ex) {}
    }
}
