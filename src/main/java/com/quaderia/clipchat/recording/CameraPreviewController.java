package com.quaderia.clipchat.recording;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.quaderia.clipchat.ui.AspectCorrectedSurfaceView;

public final class CameraPreviewController {
	public final CameraController controller;

	public CameraPreviewController(CameraController controller) {
		this.controller = controller;
	}

	// Start camera preview
	public final void startPreview(AspectCorrectedSurfaceView surfaceView) {
		// A running preview is stopped first. If the camera is already gone, nothing is queued.
		if (controller.previewing) {
			if (controller.camera == null)
				return;

			controller.handler.sendEmptyMessage(2);
		}

		// Blocks the calling thread until the previous command opens the lock, then closes it
		// again. Message 1 reopens it when the preview attempt ends.
		controller.cameraLock.block();
		controller.cameraLock.close();
		controller.handler.obtainMessage(1, surfaceView).sendToTarget();
	}

	// Stop the preview
	public final void stopPreview() {
		if (controller.camera != null) {
			controller.camera.stopPreview();
			controller.previewing = false;
		}
	}

	public final boolean isFrontFacing() {
		return controller.cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	// Stores the parameters and lets the camera thread apply them
	public final void setParameters(Camera.Parameters parameters) {
		// Stored before the message is sent because the handler reads the parameters from the
		// controller when it runs.
		controller.parameters = parameters;
		controller.handler.sendEmptyMessage(3);
	}

	public final void setSurfaceTexture(SurfaceTexture st) {
		controller.surfaceTexture = st;
	}

	public final void setSurfaceHolder(SurfaceHolder sh) {
		controller.surfaceHolder = sh;
	}
}
