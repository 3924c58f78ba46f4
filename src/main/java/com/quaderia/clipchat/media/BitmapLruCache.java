package com.quaderia.clipchat.media;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {
    final ImageCache	imageCache;

    BitmapLruCache(ImageCache imagecache, int i) {
		super(i);
        imageCache = imagecache;
	}

    @Override
    protected final int sizeOf(String s, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
