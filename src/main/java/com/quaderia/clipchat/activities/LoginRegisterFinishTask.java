package com.quaderia.clipchat.activities;

/**
 * Runs callSuperOnFinish, dropping any RuntimeException it throws.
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
