package com.quaderia.clipchat.activities;

/**
 * Runs callSuperIdentifyUser; a RuntimeException from it is swallowed.
 */
final class MainRefreshTask implements Runnable
{
    final MainActivity_ activity;

    MainRefreshTask(MainActivity_ activity) {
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
