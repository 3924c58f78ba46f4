/*
 * Process-wide BitmapCache that keeps the application context and opens its disk cache on a
 * background executor, so construction returns without waiting for disk I/O.
 */
package com.quaderia.clipchat.media;

import android.app.Activity;
import android.content.Context;

public final class DiskBitmapCache extends BitmapCache {

	private static DiskBitmapCache instance = null;

	private Context context;

	private DiskBitmapCache(Context context) {
		super(context);

		this.context = context;
	}

	public final void checkContext() {
		if (!(context instanceof Activity)) {
			
		}
	}

	/**
	 * Only the first call's context is kept, and later calls get the same instance whatever
	 * context they pass.
	 */
	public static DiskBitmapCache getInstance(Context context) {
		if (instance == null) {
			instance = new DiskBitmapCache(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public final void openDiskCache() {

		com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A RuntimeException is swallowed here, but the superclass finally block has
					// already opened diskReady, so waiters are not left blocked.
					DiskBitmapCache.super.openDiskCache();
				} catch (RuntimeException e) {
				}
			};
		});
	}
}
