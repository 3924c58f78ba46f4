/*
 * Defers the request-start step of LoginRegisterActivity_ as a Runnable that holds only the
 * activity, so the step can be queued and run later.
 */
package com.quaderia.clipchat.activities;

/**
 * Runs callSuperOnRequestStart, dropping any RuntimeException it throws.
 */
final class LoginRegisterStartTask implements Runnable
{
    final LoginRegisterActivity_ activity;

    LoginRegisterStartTask(LoginRegisterActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            LoginRegisterActivity_.callSuperOnRequestStart(activity);
        } catch (RuntimeException e) {
        }
    }
}
