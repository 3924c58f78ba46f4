package com.quaderia.clipchat.activities;

/**
 * Passes the stored email and password to callSuperLogin; any RuntimeException is dropped.
 */
final class LoginRegisterErrorTask implements Runnable
{
    final LoginRegisterActivity_ activity;
    final String email;
    final String password;

    LoginRegisterErrorTask(LoginRegisterActivity_ activity, String email, String password) {
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public final void run() {
        try {
            LoginRegisterActivity_.callSuperLogin(activity, email, password);
        } catch (RuntimeException e) {
        }
    }
}
