package com.quaderia.clipchat.activities;

/**
 * Runnable that calls setupPlayback; a RuntimeException from it is swallowed.
 */
final class TimedPlayerTask2100 implements Runnable {
    final TimedPlayerActivity_ activity;

    TimedPlayerTask2100(final TimedPlayerActivity_ component) {
        this.activity = component;
    }
    
    public final void run() {
        try {
            this.activity.setupPlayback();
        }
        catch (RuntimeException ex) {}
    }
}
