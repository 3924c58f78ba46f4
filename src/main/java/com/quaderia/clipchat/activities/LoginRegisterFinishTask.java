/*
 * Deferred finish callback: the constructor keeps only the activity, and run later invokes the
 * static callSuperOnFinish on it.
 */
package com.quaderia.clipchat.activities;

/**
 * Runs callSuperOnFinish; any RuntimeException it throws is discarded.
 */
final class LoginRegisterFinishTask implements Runnable
{
    final LoginRegisterActivity_ activity;

    LoginRegisterFinishTask(LoginRegisterActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            LoginRegisterActivity_.callSuperOnFinish(activity);
        } catch (RuntimeException e) {
        }
    }
}
