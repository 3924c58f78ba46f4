/*
 * LRU cache of byte arrays sized by array length, so the maxSize given by MediaCache is a byte
 * budget.
 */
package com.quaderia.clipchat.media;

import android.support.v4.util.LruCache;

final class MediaLruCache extends LruCache<String, byte[]> {
    final MediaCache	mediaCache;

    MediaLruCache(MediaCache mediaCache, int maxSize) {
		super(maxSize);
        this.mediaCache = mediaCache;
	}

    @Override
    protected final int sizeOf(String key, byte[] bytes) {
        return bytes.length;
    }
}
