package com.quaderia.clipchat.activities;

/**
 * Passes the stored token string to callSuperOnError; any RuntimeException is dropped.
 */
final class LoginRegisterTokenTask implements Runnable
{
    final LoginRegisterActivity_ activity;
    final String token;

    LoginRegisterTokenTask(LoginRegisterActivity_ activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public final void run() {
        try {
            LoginRegisterActivity_.callSuperOnError(activity, token);
        } catch (RuntimeException e) {
        }
    }
}
