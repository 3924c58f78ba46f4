package com.quaderia.clipchat.friends;

import android.graphics.Bitmap;

final class DeliverBitmapRunnable implements Runnable {
	
	final AvatarLoader loader;
	final AvatarEntry listener;
	final Bitmap bitmap;
	
	DeliverBitmapRunnable(AvatarLoader loader, AvatarEntry listener, Bitmap bitmap) {
		this.loader = loader;
		this.listener = listener;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		// A failure in one delivery is dropped so it cannot crash the handler's thread.
		try {
			loader.deliverBitmap(listener, bitmap);
		} catch (RuntimeException e) {
			// Ignored
		}
	}
}
