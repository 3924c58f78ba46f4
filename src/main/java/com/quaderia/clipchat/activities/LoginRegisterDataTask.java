package com.quaderia.clipchat.activities;

/**
 * Runs callSuperOnFinish; any RuntimeException it throws is discarded.
 */
final class LoginRegisterDataTask implements Runnable
{
    final LoginRegisterActivity_ activity;

    LoginRegisterDataTask(LoginRegisterActivity_ activity) {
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
