package com.quaderia.clipchat.activities;

final class LauncherTask
        implements Runnable
{

    final LauncherActivity_ activity;


    LauncherTask(LauncherActivity_ launcheractivity_)
    {
        activity = launcheractivity_;
    }

    public final void run()
    {
        try
        {
            // Any RuntimeException from routing is discarded.
            LauncherActivity_.callSuperRouteByAccount(activity);
        } catch (RuntimeException runtimeexception) { }

    }
}
