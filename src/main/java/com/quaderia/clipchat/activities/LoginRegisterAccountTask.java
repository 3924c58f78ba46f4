/*
 * Deferred login-success callback: the constructor captures the activity, username and access
 * token, and run later passes those same values to the static callSuperOnLoginSuccess, so a
 * RuntimeException never reaches whoever runs the task.
 */
package com.quaderia.clipchat.activities;

/**
 * Runnable that hands the stored username and token to callSuperOnLoginSuccess.
 */
final class LoginRegisterAccountTask implements Runnable
{
    final LoginRegisterActivity_ activity;
    final String username;
    final String accessToken;

    LoginRegisterAccountTask(LoginRegisterActivity_ activity, String username, String accessToken) {
        this.activity = activity;
        this.username = username;
        this.accessToken = accessToken;
    }

    @Override
    public final void run() {
        try {
            LoginRegisterActivity_.callSuperOnLoginSuccess(activity, username, accessToken);
        } catch (RuntimeException e) {
        }
    }
}
