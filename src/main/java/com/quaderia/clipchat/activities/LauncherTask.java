/*
 * Runnable that keeps a LauncherActivity_ and on run calls
 * LauncherActivity_.callSuperRouteByAccount with it; a RuntimeException from the call stops there.
 */
package com.quaderia.clipchat.activities;

final class LauncherTask
        implements Runnable
{

    final LauncherActivity_ activity;


    LauncherTask(LauncherActivity_ activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        try
        {
            LauncherActivity_.callSuperRouteByAccount(activity);
        } catch (RuntimeException ex) { }

    }
}
