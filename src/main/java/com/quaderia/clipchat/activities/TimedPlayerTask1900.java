package com.quaderia.clipchat.activities;

/**
 * Runnable that calls initPlayer; a RuntimeException from it is swallowed.
 */
final class TimedPlayerTask1900 implements Runnable {
    final TimedPlayerActivity_ activity;

    TimedPlayerTask1900(final TimedPlayerActivity_ component) {
        this.activity = component;
    }
    
    public final void run() {
        try {
            this.activity.initPlayer();
        }
        catch (RuntimeException ex) {}
    }
}
