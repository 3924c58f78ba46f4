/*
 * Defers the rate-dialog check as a Runnable that holds only the MainActivity_, so the check can
 * be queued to run after the caller returns.
 */
package com.quaderia.clipchat.activities;

/**
 * Runs callSuperShowRateDialogIfNeeded and drops any RuntimeException it throws.
 */
final class MainRateDialogTask implements Runnable
{
    final MainActivity_ activity;

    MainRateDialogTask(MainActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            MainActivity_.callSuperShowRateDialogIfNeeded(activity);
        } catch (RuntimeException e) {
        }
    }
}
