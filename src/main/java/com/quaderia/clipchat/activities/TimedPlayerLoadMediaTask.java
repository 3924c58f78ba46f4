/*
 * A Runnable bound to one TimedPlayerActivity_ whose run calls that activity's base media loading
 * through the static callSuperLoadMedia helper.
 */
package com.quaderia.clipchat.activities;

/**
 * Runnable that runs the base loadMedia; a RuntimeException from it is swallowed.
 */
final class TimedPlayerLoadMediaTask implements Runnable {
    final TimedPlayerActivity_ activity;

    TimedPlayerLoadMediaTask(final TimedPlayerActivity_ activity) {
        this.activity = activity;
    }
    
    public final void run() {
        try {
            TimedPlayerActivity_.callSuperLoadMedia(this.activity);
        }
        catch (RuntimeException ex) {}
    }
}
