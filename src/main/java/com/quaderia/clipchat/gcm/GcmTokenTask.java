/*
 * Registers the device for push messages on a background thread and queues a server registration
 * when the token or timezone has changed. doInBackground takes the sender id as its first
 * parameter. It compares the fresh token and the default timezone id with the copies in default
 * shared preferences, and enqueues a GCMRegisterTask while the GCMTokenRegistered flag is false.
 */
package com.quaderia.clipchat.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.quaderia.clipchat.network.queue.GCMRegisterTask;
import com.quaderia.clipchat.network.queue.TaskQueue;

import java.io.IOException;
import java.util.TimeZone;

public final class GcmTokenTask extends AsyncTask<String, Integer, Void> {
    private Context context;

    public GcmTokenTask(Context context) {
        this.context = context;
    }
    
    @Override
    protected Void doInBackground(String... params) {
        
        String senderId = params[0];
        
        com.google.android.gms.gcm.GoogleCloudMessaging gcm = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this.context);
        
        String token = null;
        
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            
            // This is a blocking network call; an IOException skips both the preference update and
            // the enqueue.
            token = gcm.register(senderId);
            String timezone = TimeZone.getDefault().getID();
            
            if (token!= null && (!token.equals(prefs.getString("GCMToken", "")) ||
                    !timezone.equals(prefs.getString("GCMTimezone", "")))) {
                
                SharedPreferences.Editor editor = prefs.edit();

                editor.putString("GCMToken", token);
                editor.putString("GCMTimezone", timezone);
                // Clearing the flag marks the new token as not yet sent; this task never sets it
                // back to true.
                editor.putBoolean("GCMTokenRegistered", false);

                editor.commit();
            }
            
            // A missing flag reads as true, so nothing is enqueued until a change has been stored;
            // while the flag stays false, every run enqueues again.
            if (!prefs.getBoolean("GCMTokenRegistered", true)) {
                GCMRegisterTask task = new GCMRegisterTask(token);
                TaskQueue.enqueue(this.context, task);
            }
        } catch (IOException ignored) {
        }

        return null;
    }
}
