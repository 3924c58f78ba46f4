package com.quaderia.clipchat.media;

import android.support.v4.util.LruCache;

final class MediaLruCache extends LruCache<String, byte[]> {
    final MediaCache	mediaCache;

    MediaLruCache(MediaCache mediacache, int i) {
		super(i);
        mediaCache = mediacache;
	}

    @Override
    protected final int sizeOf(String s, byte[] abyte0) {
        return abyte0.length;
    }
}
