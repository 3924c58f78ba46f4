/*
 * Avatar loading is split between the calling thread and one worker thread. loadAvatar sets a
 * placeholder and checks the memory cache at once, and each miss goes into a shared blocking
 * queue. The worker takes entries and tries the full cache by MD5 key. On a miss it downloads,
 * stores the result and passes it to onAvatarLoaded. The cache field must be set before loadAvatar
 * or start is used. Entries whose download fails are dropped, not retried.
 */
package com.quaderia.clipchat.friends;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.quaderia.clipchat.media.BitmapCache;
import com.quaderia.clipchat.ui.ThumbnailDrawable;
import com.quaderia.util.text.HashUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Loads avatar images into ImageViews. Each view gets a placeholder at once; a worker thread,
 * running between start and stop, fills it from the cache or the avatar URL. Requests made while
 * stopped wait for the next start.
 */
public class FriendsObserver {

    /**
     * Set by the subclass. Keys are the MD5 of the avatar URL.
     */
    protected BitmapCache cache;
    private final Context context;
    /**
     * Unbounded, so add never blocks or fails for lack of capacity when loadAvatar calls it.
     */
    private final LinkedBlockingQueue<AvatarEntry> queue = new LinkedBlockingQueue<AvatarEntry>();
    /**
     * Read and written only inside the synchronized start and stop, under this object's lock. Null
     * means no worker is running.
     */
    private Thread worker;

    public FriendsObserver(Context context) {
        this.context = context;
    }

    /**
     * A null URL leaves the placeholder.
     */
    public final void loadAvatar(String url, ImageView view) {
        ThumbnailDrawable thumbnail = new ThumbnailDrawable(context, ThumbnailDrawable.PlaceholderType.PLACEHOLDER_AVATAR, false);
        view.setImageDrawable(thumbnail);
        if (url == null) {
            return;
        }
        // Only the memory layer is checked on the caller's thread. The worker uses cache.get
        // instead.
        Bitmap bitmap = cache.getFromMemory(HashUtils.md5Hex(url));
        if (bitmap != null) {
            thumbnail.createThumbnail(bitmap, false);
        } else {
            // The drawable, not the view, is queued, so the worker fills in exactly the drawable
            // this view was given here.
            queue.add(new AvatarEntry(url, thumbnail));
        }
    }

    /**
     * Called on the worker thread.
     */
    public void onAvatarLoaded(AvatarEntry entry, Bitmap bitmap) {
        entry.thumbnail.createThumbnail(bitmap, false);
    }

    public final synchronized void start() {
        if (worker == null) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    loadQueued();
                }
            });
            worker.start();
        }
    }

    public final synchronized void stop() {
        if (worker != null) {
            // The interrupt makes a blocked take throw InterruptedException, which ends
            // loadQueued. A worker busy with an entry finishes it and exits at the next loop
            // check.
            worker.interrupt();
            worker = null;
        }
    }

    private void loadQueued() {
        try {
            while (!Thread.interrupted()) {
                AvatarEntry entry = queue.take();
                String key = HashUtils.md5Hex(entry.url);
                Bitmap bitmap = cache.get(key);
                if (bitmap == null) {
                    bitmap = download(entry.url);
                    if (bitmap == null) {
                        // The entry is not queued again, so that view keeps its placeholder.
                        continue;
                    }
                    // Stored under the same MD5 key that loadAvatar and the worker look up, so a
                    // later request for this URL can find it.
                    cache.put(key, bitmap);
                }
                onAvatarLoaded(entry, bitmap);
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }

    /**
     * Null when the image cannot be fetched or decoded.
     */
    private static Bitmap download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = conn.getInputStream();
                // decodeStream returns null for data it cannot decode, and loadQueued treats that
                // like a failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                // Runs whether decoding returned or threw.
                conn.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
