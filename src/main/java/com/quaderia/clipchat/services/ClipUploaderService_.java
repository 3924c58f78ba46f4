/*
 * Supplies the collaborators that ClipUploaderService declares but never assigns in its own
 * onCreate: three system services and four shared singletons. They are set before super.onCreate,
 * so they are in place before any start launches the worker.
 */
package com.quaderia.clipchat.services;

import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.quaderia.clipchat.friends.FriendsService;
import com.quaderia.clipchat.media.DiskBitmapCache;
import com.quaderia.clipchat.network.ClipManager;
import com.quaderia.clipchat.network.SyncManagerInstance;

public final class ClipUploaderService_ extends ClipUploaderService {

    @Override
    public final void onCreate() {

        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        uploadRepository = ClipManager.getInstance(this);
        friendManager = FriendsService.getInstance(this);
        syncManager = SyncManagerInstance.getInstance(this);
        bitmapCache = DiskBitmapCache.getInstance(this);

        super.onCreate();
    }
}
