/*
 * When a focus attempt ends, successful or not, fades the manager's focus overlay to transparent
 * over 100 ms and resets auto focus.
 */
package com.quaderia.clipchat.recording;

import android.hardware.Camera;

final class FocusAnimationCallback implements Camera.AutoFocusCallback {
	final CameraManager manager;

	FocusAnimationCallback(final CameraManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
		manager.overlay.animate().setDuration(100).alpha(0f);
		manager.resetAutoFocus();
	}
}
