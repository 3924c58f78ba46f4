package com.quaderia.clipchat.network;

import android.app.Activity;
import android.content.Context;

import com.quaderia.clipchat.media.DiskBitmapCache;

/**
 * Process-wide downloader wired to the application context, the shared SyncManagerInstance and the
 * DiskBitmapCache.
 */
public final class MediaDownloader extends MediaDownloadThread {
    private static MediaDownloader instance;
    private Context context2;

    private MediaDownloader(Context context) {
        this.context2 = context;
        if (context2 instanceof Activity) {

        }
        this.context = context2;
        this.syncManager = SyncManagerInstance.getInstance(context2);
        this.thumbnailCache = DiskBitmapCache.getInstance(context2);
    }

    public final void resume() {
        // context2 always comes from getApplicationContext(), which is not an Activity.
        if (context2 instanceof Activity) {
            ((SyncManagerInstance)syncManager).verifyContext();
            ((DiskBitmapCache)thumbnailCache).checkContext();
        }
    }

    /**
     * Not synchronized. The first call builds the instance, and later calls ignore their context.
     */
    public static MediaDownloader getInstance(Context context) {
        if (instance == null)
            instance = new MediaDownloader(context.getApplicationContext());


        return instance;
    }
}
