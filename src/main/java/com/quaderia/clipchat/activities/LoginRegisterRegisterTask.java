/*
 * Defers a registration as a Runnable. It captures the activity plus the username, password and
 * email at construction, so the request can run later on whatever thread executes the task.
 */
package com.quaderia.clipchat.activities;

final class LoginRegisterRegisterTask
        implements Runnable
{
    final String username;
    final String password;
    final String email;
    final LoginRegisterActivity_ activity;

    LoginRegisterRegisterTask(LoginRegisterActivity_ activity, String username, String password, String email)
    {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.email = email;
    }

    public final void run()
    {
        try
        {
            // The strings are passed to register in constructor order. Any RuntimeException is
            // discarded.
            LoginRegisterActivity_.callSuperRegister(activity, username, password, email);
        } catch (RuntimeException ex) { }

    }
}
