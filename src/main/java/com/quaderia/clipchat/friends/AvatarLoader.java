/*
 * Keeps one shared instance, built on the application context so that it does not hold an
 * Activity. onAvatarLoaded reposts each bitmap through a Handler bound to the thread that first
 * called getInstance, and deliverBitmap then runs the FriendsObserver delivery on that thread.
 */
package com.quaderia.clipchat.friends;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.quaderia.clipchat.media.DiskBitmapCache;

public final class AvatarLoader extends FriendsObserver {
	
	private static AvatarLoader instance;
	
	/**
	 * Later calls ignore their context argument and return the first instance.
	 */
	public static AvatarLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AvatarLoader(context.getApplicationContext());
		}
		return instance;
	}
	
	private Context context;
	
	private AvatarLoader(Context context) {
		super(context);
		this.context = context;
		if (this.context instanceof Activity) {
			// Nothing is done for activity contexts here
		}
		cache = DiskBitmapCache.getInstance(this.context);
	}
	
	private Handler handler = new Handler();
	
	@Override
	public void onAvatarLoaded(AvatarEntry entry, Bitmap bitmap) {
		handler.post(new DeliverBitmapRunnable(this, entry, bitmap));
	}
	
	void deliverBitmap(AvatarEntry entry, Bitmap bitmap) {
		super.onAvatarLoaded(entry, bitmap);
	}
	
	public void release() {
		if (this.context instanceof Activity) {
			((DiskBitmapCache) cache).checkContext();
		}
	}
}
