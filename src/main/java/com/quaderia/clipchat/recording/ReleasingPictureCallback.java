/*
 * Wraps the caller's picture callback for the take-picture command, whose handler branch leaves
 * cameraLock untouched.
 */
package com.quaderia.clipchat.recording;

import android.hardware.Camera;

// Opens the camera lock and then calls another callback
final class ReleasingPictureCallback implements Camera.PictureCallback {
	final CameraMessageHandler handler;
	final CameraController controller;
	final Camera.PictureCallback callback;

	ReleasingPictureCallback(
		final CameraMessageHandler handler,
		final CameraController controller,
		final Camera.PictureCallback callback
	) {
		this.handler = handler;
		this.controller = controller;
		this.callback = callback;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		// Opened first, so waiting threads resume even if the wrapped callback throws.
		controller.cameraLock.open();
		callback.onPictureTaken(data, camera);
	}
}
