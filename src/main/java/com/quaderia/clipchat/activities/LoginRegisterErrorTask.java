/*
 * Deferred error callback: the constructor fixes the activity and error description, and run later
 * hands exactly those to the static callSuperOnError, so the message shown is the one captured at
 * construction.
 */
package com.quaderia.clipchat.activities;

/**
 * Passes the stored description to callSuperOnError; any RuntimeException is dropped.
 */
final class LoginRegisterErrorTask implements Runnable
{
    final LoginRegisterActivity_ activity;
    final String description;

    LoginRegisterErrorTask(LoginRegisterActivity_ activity, String description) {
        this.activity = activity;
        this.description = description;
    }

    @Override
    public final void run() {
        try {
            LoginRegisterActivity_.callSuperOnError(activity, description);
        } catch (RuntimeException e) {
        }
    }
}
