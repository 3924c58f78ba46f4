/*
 * Holds one process-wide VideoRecorder built lazily from the application context, so no Activity
 * is retained; later getInstance calls ignore their context argument.
 */
package com.quaderia.clipchat.recording;

import android.app.Activity;
import android.content.Context;

public final class SharedVideoRecorder extends VideoRecorder {
	private Context context;
	private static SharedVideoRecorder instance;

	private SharedVideoRecorder(final Context context) {
		super(context);
		this.context = context;

		if (this.context instanceof Activity) {
		}
	}

	public final void checkContext() {
		if (!(context instanceof Activity)) {
		}
	}

	public static SharedVideoRecorder getInstance(final Context context) {
		if (instance == null) {
			instance = new SharedVideoRecorder(context.getApplicationContext());
		}
		return instance;
	}
}
