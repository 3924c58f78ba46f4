/*
 * Defers player setup as a Runnable that holds the TimedPlayerActivity_. It calls initPlayer
 * through normal dispatch rather than through a callSuper helper.
 */
package com.quaderia.clipchat.activities;

/**
 * Runnable that calls initPlayer; a RuntimeException from it is swallowed.
 */
final class TimedPlayerInitTask implements Runnable {
    final TimedPlayerActivity_ activity;

    TimedPlayerInitTask(final TimedPlayerActivity_ activity) {
        this.activity = activity;
    }
    
    public final void run() {
        try {
            this.activity.initPlayer();
        }
        catch (RuntimeException ex) {}
    }
}
