/*
 * Defers a login so it can be posted as a Runnable. The credentials are fixed at construction and
 * handed on only when run executes.
 */
package com.quaderia.clipchat.activities;

/**
 * Passes the stored username and password to callSuperLogin; any RuntimeException is dropped.
 */
final class LoginRegisterLoginTask implements Runnable
{
    final LoginRegisterActivity_ activity;
    final String username;
    final String password;

    LoginRegisterLoginTask(LoginRegisterActivity_ activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void run() {
        try {
            LoginRegisterActivity_.callSuperLogin(activity, username, password);
        } catch (RuntimeException e) {
        }
    }
}
