package com.quaderia.clipchat.media;

import android.support.v4.util.LruCache;

/**
 * Caches decrypted media bytes by file path in one eagerly created, process-wide instance;
 * MediaReader.decryptMedia both reads and fills it. The budget is one sixteenth of the heap limit,
 * counted in array bytes. resetCache swaps in a new, empty cache.
 */
public final class MediaCache {
	private static MediaCache	instance = new MediaCache();
	private LruCache<String, byte[]>	cache;

	public static MediaCache getInstance() {
		return instance;
	}

	private MediaCache() {
		resetCache();
	}

	public final void putMedia(String key, byte[] bytes) {
        cache.put(key, bytes);
    }

	public final byte[] getMedia(String key) {
		return cache.get(key);
	}

	public final void resetCache() {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 16);
        cache = new MediaLruCache(this, cacheSize);
	}
}
