/*
 * Pushes the user's notification settings to the server. Nothing is stored with the task: execute
 * reads the seven flags from default shared preferences when it runs, so a queued task sends the
 * values current at that moment, not those at enqueue time. toBytes returns an empty array and
 * TaskSerializer rebuilds the task with the no-argument constructor.
 */
package com.quaderia.clipchat.network.queue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quaderia.clipchat.network.ClipChatApi;
import com.quaderia.clipchat.network.api.RestServices;
import com.quaderia.clipchat.network.rest.RestNotificationSettings;

import retrofit.RetrofitError;

public class StorePreferencesTask extends CommitTask
{

    private Context ctx;


    public StorePreferencesTask()
    {
    }


    public StorePreferencesTask(byte ignored)
    {
    }


    @Override
    public final void execute(Context ctx, TaskCallback callback)
    {
        this.ctx = ctx;
        assert this.ctx != null;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.ctx);
        // Each default applies when the key has never been written: message_received,
        // allow_friends_only and feed_notification default to false, the rest to true. Argument
        // order must match the RestNotificationSettings constructor.
        RestNotificationSettings settings = new RestNotificationSettings(
                 pref.getBoolean("message_received", false),
                 pref.getBoolean("message_opened", true),
                 pref.getBoolean("screenshot_taken", true),
                 pref.getBoolean("friend_joined", true),
                 pref.getBoolean("friend_added", true),
                 pref.getBoolean("allow_friends_only", false),
                 pref.getBoolean("feed_notification", false));
        ClipChatApi api = RestServices.getAuthService(this.ctx);
        try
        {
            api.updateSettings(settings);
        }
        catch( RetrofitError e )
        {
            // Network errors report true; any other error reports false, with no preference reset.
            if( e.isNetworkError() )
            {
                markFailure(callback, true);
                return;
            }
            markFailure(callback, false);
            return;
        }
        markSuccess(callback);
    }


    @Override
    public final CommitTaskType getType()
    {
        return CommitTaskType.PREFERENCES_COMMIT;
    }


    @Override
    public final byte[] toBytes()
    {
        return new byte[0];
    }
}
