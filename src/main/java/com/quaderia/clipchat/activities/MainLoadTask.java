package com.quaderia.clipchat.activities;

/**
 * Runs callSuperIdentifyUser and drops any RuntimeException it throws.
 */
final class MainLoadTask implements Runnable
{
    final MainActivity_ activity;

    MainLoadTask(MainActivity_ activity) {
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
