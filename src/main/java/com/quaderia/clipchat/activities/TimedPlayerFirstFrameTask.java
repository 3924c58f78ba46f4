/*
 * Defers first-frame handling as a Runnable that holds the TimedPlayerActivity_, so the base
 * handling can be queued and run after the frame arrives.
 */
package com.quaderia.clipchat.activities;

/**
 * Runnable that runs the base onFirstFrame; a RuntimeException from it is swallowed.
 */
final class TimedPlayerFirstFrameTask implements Runnable {
    final TimedPlayerActivity_ activity;

    TimedPlayerFirstFrameTask(final TimedPlayerActivity_ component) {
        this.activity = component;
    }

    public final void run() {
        try {
            TimedPlayerActivity_.callSuperOnFirstFrame(this.activity);
        }
        catch (RuntimeException ex) {}
    }
}
