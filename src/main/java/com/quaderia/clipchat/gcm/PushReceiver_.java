/*
 * Fills the service fields of PushReceiver and moves its work off the receiving thread. onReceive
 * looks up the power, notification, clip and friends services from the context before delegating
 * to the parent. handleNotification runs the parent's logic on a BackgroundExecutor thread, and
 * postNotification hands the finished notification back to the handler's thread. RuntimeExceptions
 * in either task are swallowed.
 */
package com.quaderia.clipchat.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.quaderia.clipchat.friends.FriendsService;
import com.quaderia.clipchat.network.ClipManager;

public final class PushReceiver_ extends PushReceiver {
    private Context context;
    /**
     * The handler is bound to the looper of the thread that creates the receiver, which is where
     * posted notifications are shown.
     */
    private Handler handler = new Handler();

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.context = context;

        powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        networkService = ClipManager.getInstance(this.context);
        friendsManager = FriendsService.getInstance(this.context);

        // The fields must be set before this call, since the parent's onReceive uses powerManager
        // straight away.
        super.onReceive(context, intent);
    }

    @Override
    public final void postNotification(final Notification notification) {

        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    PushReceiver_.super.postNotification(notification);
                } catch (RuntimeException ignored) {
                }
            }
        });

    }

    @Override
    public final void handleNotification(final Context context, final NotificationType type, final Long mid, final String username, final String param) {

        // onReceive returns while this still runs; the wake lock taken by the parent keeps the CPU
        // awake until the parent's finally block releases it.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    PushReceiver_.super.handleNotification(context, type, mid, username, param);
                } catch (RuntimeException ignored) {
                }
            }
        });
    }
};
