package com.quaderia.clipchat.activities;

final class LoginTask
        implements Runnable
{
    final String firstString;
    final String secondString;
    final String thirdString;
    final LoginRegisterActivity_ activity;

    LoginTask(LoginRegisterActivity_ loginregisteractivity_, String s, String s1, String s2)
    {
        activity = loginregisteractivity_;
        firstString = s;
        secondString = s1;
        thirdString = s2;
    }

    public final void run()
    {
        try
        {
            // The strings are passed to register in constructor order. Any RuntimeException is
            // discarded.
            LoginRegisterActivity_.callSuperRegister(activity, firstString, secondString, thirdString);
        } catch (RuntimeException runtimeexception) { }

    }
}
