/*
 * Stores bitmaps by key in a BitmapLruCache. The budget is one sixteenth of the heap limit in
 * bytes, for example 16 MB of a 256 MB limit. The least recently used bitmaps are evicted when it
 * fills.
 */
package com.quaderia.clipchat.media;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public final class ImageCache {
	LruCache<String, Bitmap>	bitmaps;

	public ImageCache() {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 16);
        bitmaps = new BitmapLruCache(this, cacheSize);
	}

	public final void putBitmap(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public final Bitmap getBitmap(String key) {
        return bitmaps.get(key);
    }
}
