package com.quaderia.clipchat.recording;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.quaderia.clipchat.ui.AspectCorrectedSurfaceView;

public final class CameraPreviewController {
	public final CameraController manager;

	public CameraPreviewController(CameraController manager) {
		this.manager = manager;
	}

	// Start camera preview
	public final void startPreview(AspectCorrectedSurfaceView surfaceView) {
		// A running preview is stopped first. If the camera is already gone, nothing is queued.
		if (manager.previewing) {
			if (manager.camera == null)
				return;

			manager.handler.sendEmptyMessage(2);
		}

		// Blocks the calling thread until the previous command opens the lock, then closes it
		// again. Message 1 reopens it when the preview attempt ends.
		manager.cameraLock.block();
		manager.cameraLock.close();
		manager.handler.obtainMessage(1, surfaceView).sendToTarget();
	}

	// Stop the preview
	public final void stopPreview() {
		if (manager.camera != null) {
			manager.camera.stopPreview();
			manager.previewing = false;
		}
	}

	public final boolean isFrontFacing() {
		return manager.cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	// Stores the parameters and lets the camera thread apply them
	public final void setParameters(Camera.Parameters parameters) {
		// Stored before the message is sent because the handler reads the parameters from the
		// manager when it runs.
		manager.parameters = parameters;
		manager.handler.sendEmptyMessage(3);
	}

	public final void setSurfaceTexture(SurfaceTexture st) {
		manager.surfaceTexture = st;
	}

	public final void setSurfaceHolder(SurfaceHolder sh) {
		manager.surfaceHolder = sh;
	}
}
