/*
 * Runnable that keeps an activity and a map of matches, both captured at construction, and on run
 * passes them to FacebookFriendsActivity_.callSuperShowMatches.
 */
package com.quaderia.clipchat.activities;

import java.util.HashMap;

final class FacebookFriendsTask
        implements Runnable
{

    final HashMap map;
    final FacebookFriendsActivity_ activity;


    FacebookFriendsTask(FacebookFriendsActivity_ activity, HashMap matches)
    {
        this.activity = activity;
        map = matches;
    }

    public final void run()
    {
        try
        {
            // Any RuntimeException here is logged.
            FacebookFriendsActivity_.callSuperShowMatches(activity, map);
        } catch (RuntimeException ex) {
            // The exception is not rethrown, so run returns normally after logging.
            com.crashlytics.android.Crashlytics.logException(ex);
        }

    }
}
