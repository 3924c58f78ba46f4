/*
 * LRU cache of bitmaps whose capacity is counted in bytes: sizeOf returns each bitmap's byte
 * count, so maxSize must be a byte budget.
 */
package com.quaderia.clipchat.media;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {
    final ImageCache	imageCache;

    BitmapLruCache(ImageCache imageCache, int maxSize) {
		super(maxSize);
        this.imageCache = imageCache;
	}

    @Override
    protected final int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
