/*
 * Subclass of LauncherActivity that moves routeByAccount off the calling thread by handing a
 * LauncherTask to BackgroundExecutor. The static callSuperRouteByAccount and the private
 * superRouteByAccount expose the superclass routing to code outside the class. The onCreate and
 * setContentView overrides only forward to the superclass.
 */
package com.quaderia.clipchat.activities;

import android.os.Bundle;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class LauncherActivity_ extends LauncherActivity
{

    // Lets the background task run the superclass implementation.
    static void callSuperRouteByAccount(LauncherActivity_ activity)
    {
        activity.superRouteByAccount();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void setContentView(int layoutResId)
    {
        super.setContentView(layoutResId);
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
    }

    @Override
    public final void routeByAccount()
    {
        // Returns at once, and the routing itself happens later on an executor thread.
        BackgroundExecutor.execute(new LauncherTask(this));
    }

    private void superRouteByAccount()
    {
        super.routeByAccount();
    }
}
