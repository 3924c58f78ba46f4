package com.quaderia.clipchat.activities;

/**
 * Runs callSuperOnStart2, dropping any RuntimeException it throws.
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
            LoginRegisterActivity_.callSuperOnStart2(activity);
        } catch (RuntimeException e) {
        }
    }
}
