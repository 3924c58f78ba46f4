/*
 * Defers identifying the user as a Runnable that holds only the MainActivity_, so
 * callSuperIdentifyUser can be queued and run later.
 */
package com.quaderia.clipchat.activities;

/**
 * Runs callSuperIdentifyUser; a RuntimeException from it is swallowed.
 */
final class MainIdentifyUserTask implements Runnable
{
    final MainActivity_ activity;

    MainIdentifyUserTask(MainActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            MainActivity_.callSuperIdentifyUser(activity);
        } catch (RuntimeException e) {
        }
    }
}
