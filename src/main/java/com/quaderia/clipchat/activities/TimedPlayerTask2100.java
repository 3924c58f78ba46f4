package com.quaderia.clipchat.activities;

/**
 * Runnable that runs the base loadMedia; a RuntimeException from it is swallowed.
 */
final class TimedPlayerTask2100 implements Runnable {
    final TimedPlayerActivity_ activity;

    TimedPlayerTask2100(final TimedPlayerActivity_ component) {
        this.activity = component;
    }
    
    public final void run() {
        try {
            TimedPlayerActivity_.callSuperSetupPlayback(this.activity);
        }
        catch (RuntimeException ex) {}
    }
}
