/*
 * Defers a progress animation step as a Runnable that holds only the RecordingActivity_, so the
 * step can be posted and run later on another thread or queue.
 */
package com.quaderia.clipchat.activities;

/**
 * Runnable that calls animateProgress on the captured activity.
 */
final class RecordingProgressTask implements Runnable {
    final RecordingActivity_ activity;

    RecordingProgressTask(final RecordingActivity_ activity) {
        this.activity = activity;
    }
    
    public final void run() {
        try {
            // Any RuntimeException from the base animateProgress is dropped, so the runner never sees it.
            RecordingActivity_.callSuperAnimateProgress(this.activity);
        }
        catch (RuntimeException ex) {}
    }
}
