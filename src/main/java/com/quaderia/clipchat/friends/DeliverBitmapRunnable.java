/*
 * AvatarLoader posts this to run deliverBitmap on its Handler's thread; a RuntimeException thrown
 * during delivery is caught, so it does not propagate out of run.
 */
package com.quaderia.clipchat.friends;

import android.graphics.Bitmap;

final class DeliverBitmapRunnable implements Runnable {
	
	final AvatarLoader loader;
	final AvatarEntry entry;
	final Bitmap bitmap;
	
	DeliverBitmapRunnable(AvatarLoader loader, AvatarEntry entry, Bitmap bitmap) {
		this.loader = loader;
		this.entry = entry;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		try {
			loader.deliverBitmap(entry, bitmap);
		} catch (RuntimeException e) {
			// Ignored
		}
	}
}
