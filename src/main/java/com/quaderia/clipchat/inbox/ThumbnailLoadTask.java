/*
 * Runs on the adapter's thread pool: it fetches the bitmap for cacheKey with imageCache.get and,
 * if one comes back, posts a ThumbnailSetTask to the activity's UI thread; a null result leaves
 * the placeholder in place.
 */
package com.quaderia.clipchat.inbox;

import android.graphics.Bitmap;

import com.quaderia.clipchat.ui.ThumbnailDrawable;

final class ThumbnailLoadTask implements Runnable {
	final ClipListAdapter adapter;
	final String cacheKey;
	final ThumbnailDrawable drawable;
	final boolean isVideo;
	
	ThumbnailLoadTask(ClipListAdapter adapter, String cacheKey, ThumbnailDrawable drawable, boolean isVideo) {
		this.adapter = adapter;
		this.cacheKey = cacheKey;
		this.drawable = drawable;
		this.isVideo = isVideo;
	}

	@Override
	public final void run() {
		Bitmap bitmap = adapter.imageCache.get(cacheKey);
		if (bitmap != null) {
			adapter.activity.runOnUiThread(new ThumbnailSetTask(this, bitmap));
		}
	}
}
