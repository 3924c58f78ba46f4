/*
 * Runs camera commands on the looper it is built with, one per message code, reading the camera,
 * parameters, surfaces and orientation from a weakly held CameraController. Callers set those
 * controller fields before sending a code, so each command applies the values current when it
 * runs. The controller's cameraLock pairs callers with this thread: CameraPreviewController blocks
 * on it and closes it before sending start preview. The start, stop, release and unknown-code
 * branches open it again, while a taken picture opens it through ReleasingPictureCallback.
 */
package com.quaderia.clipchat.recording;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.lang.ref.WeakReference;

final class CameraMessageHandler extends Handler {
	private final WeakReference<CameraController> controllerRef;

	public CameraMessageHandler(Looper looper, WeakReference<CameraController> controllerRef) {
		super(looper);
		this.controllerRef = controllerRef;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Messages that arrive after the controller is collected are dropped. Those that arrive
		// after the camera was released and nulled are dropped too, but open the lock so no waiter
		// stays blocked.
		final CameraController controller = controllerRef.get();
		if (controller != null) {
			Crashlytics.log(android.util.Log.INFO, "ClipChat.Camera", "Camera message " + msg.what);
			if (controller.camera != null) {
				switch (msg.what) {
					case 1: // start preview
						try {
							// Parameters go in before the preview target and orientation, and
							// startPreview comes last; a surface texture takes precedence over the
							// surface holder.
							controller.camera.setParameters(controller.parameters);
							if (controller.surfaceTexture != null) {
								controller.camera.setPreviewTexture(controller.surfaceTexture);
							} else {
								controller.camera.setPreviewDisplay(controller.surfaceHolder);
							}
							controller.camera.setDisplayOrientation(controller.displayOrientation);
							controller.camera.startPreview();
							controller.previewing = true;
							controller.previewReady = true;
						} catch (IOException e) {
							Crashlytics.logException(e);
							controller.previewReady = false;
						} catch (RuntimeException e) {
							Crashlytics.logException(e);
							controller.previewReady = false;
						}
						// Reached on success and after either failure, so a thread blocked before
						// start preview always wakes and can read the outcome from previewReady.
						controller.cameraLock.open();
						break;
					case 2: // stop preview
						controller.cameraLock.close();
						controller.camera.stopPreview();
						controller.previewing = false;
						controller.cameraLock.open();
						break;
					case 3: // apply parameters
						synchronized(controller.camera) {
							controller.camera.setParameters(controller.parameters);
						}
						break;
					case 8: // auto focus
						// Auto focus is forced only when the device supports it and another mode
						// is set; the change is also written to the stored parameters, so later
						// apply-parameters messages keep it.
						if (controller.parameters.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_AUTO)
							&& !controller.parameters.getFocusMode().equals(Parameters.FOCUS_MODE_AUTO)
						) {
							Crashlytics.log(Log.INFO, "ClipChat.Camera", "Switching focus mode to auto...");
							controller.parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
							controller.camera.setParameters(controller.parameters);
						}

						final Camera.AutoFocusCallback cb = (Camera.AutoFocusCallback) msg.obj;
						try {
							controller.camera.autoFocus(cb);
						} catch (RuntimeException e) {
							Crashlytics.logException(e);
							// A failed autoFocus call is still reported to the callback as
							// unsuccessful, so focus-end handling such as FocusAnimationCallback
							// runs anyway.
							cb.onAutoFocus(false, controller.camera);
						}
						break;
					case 7: // take picture
						controller.camera.takePicture(null, null,
									new ReleasingPictureCallback(this, controller, (Camera.PictureCallback) msg.obj));
						break;
					case 0: // release camera
						controller.camera.cancelAutoFocus();
						controller.camera.stopPreview();
						controller.camera.release();
						Crashlytics.log(Log.DEBUG, "ClipChat.Camera", "Released camera.");
						// Once the camera is null, every later message only opens the lock.
						controller.camera = null;
						controller.previewing = false;
						controller.cameraLock.open();
						break;
					default:
						controller.cameraLock.open();
						break;
				}
			} else {
				controller.cameraLock.open();
			}
		}
	}
}
