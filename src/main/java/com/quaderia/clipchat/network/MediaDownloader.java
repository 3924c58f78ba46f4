/*
 * Makes MediaDownloadThread a lazily created singleton whose fields are the shared
 * SyncManagerInstance and DiskBitmapCache, both built from the application context. The first
 * getInstance call creates it; later calls return that instance without using their argument.
 */
package com.quaderia.clipchat.network;

import android.app.Activity;
import android.content.Context;

import com.quaderia.clipchat.media.DiskBitmapCache;

public final class MediaDownloader extends MediaDownloadThread {
    private static MediaDownloader instance;
    private Context appContext;

    private MediaDownloader(Context context) {
        this.appContext = context;
        if (appContext instanceof Activity) {

        }
        // The inherited context field, the sync manager and the cache all get the same application
        // context.
        this.context = appContext;
        this.syncManager = SyncManagerInstance.getInstance(appContext);
        this.thumbnailCache = DiskBitmapCache.getInstance(appContext);
    }

    public final void resume() {
        // appContext always comes from getApplicationContext(), which is not an Activity.
        if (appContext instanceof Activity) {
            ((SyncManagerInstance)syncManager).verifyContext();
            ((DiskBitmapCache)thumbnailCache).checkContext();
        }
    }

    public static MediaDownloader getInstance(Context context) {
        if (instance == null)
            instance = new MediaDownloader(context.getApplicationContext());


        return instance;
    }
}
