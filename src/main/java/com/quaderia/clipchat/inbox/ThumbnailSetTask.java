/*
 * Runs on the UI thread and turns the placeholder drawable into the loaded thumbnail, passing the
 * video flag along.
 */
package com.quaderia.clipchat.inbox;

import android.graphics.Bitmap;

final class ThumbnailSetTask implements Runnable {
	final ThumbnailLoadTask task;
	final Bitmap bitmap;
	
	ThumbnailSetTask(ThumbnailLoadTask task, Bitmap bitmap) {
		this.task = task;
		this.bitmap = bitmap;
	}
	
	@Override
	public final void run() {
		task.drawable.createThumbnail(bitmap, task.isVideo);
	}
}
