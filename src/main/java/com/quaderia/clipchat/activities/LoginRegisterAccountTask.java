package com.quaderia.clipchat.activities;

/**
 * Runnable that hands the stored username and token to callSuperOnLoginSuccess.
 */
final class LoginRegisterAccountTask implements Runnable
{
    final LoginRegisterActivity_ activity;
    final String email;
    final String password;

    LoginRegisterAccountTask(LoginRegisterActivity_ activity, String email, String password) {
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public final void run() {
        // RuntimeExceptions are discarded without any report.
        try {
            LoginRegisterActivity_.callSuperOnLoginSuccess(activity, email, password);
        } catch (RuntimeException e) {
        }
    }
}
