/*
 * Opens a camera by id on the caller's thread and hands back a new CameraPreviewController, while
 * a handler thread named Camera runs the work sent to it as numbered messages. cameraLock
 * serialises the two: openCamera waits on it, and to replace an open camera it closes the lock,
 * sends message 0 and waits until the lock is opened again. The parameters, info and autofocus
 * flag gathered here are read by the preview controller and CameraManager.
 */
package com.quaderia.clipchat.recording;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.ConditionVariable;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;

/**
 * The {@link com.quaderia.clipchat.recording.CameraController} class opens cameras on its own
 * handler thread and creates {@link CameraPreviewController}s for them.
 */
public final class CameraController {

    boolean autoFocusSupported;
    CameraMessageHandler handler;
    SurfaceTexture surfaceTexture = null;
    boolean previewReady = false;
    public Camera.Parameters parameters;
    public int displayOrientation;

    Camera camera;
    SurfaceHolder surfaceHolder = null;
    /**
     * Starts open, so the first openCamera does not wait.
     */
    ConditionVariable cameraLock = new ConditionVariable(true);
    Camera.CameraInfo cameraInfo;
    boolean previewing = false;

    public CameraController() {
        HandlerThread thread = new HandlerThread("Camera");
        thread.start();
        // The handler reaches the controller only through a weak reference.
        handler = new CameraMessageHandler(thread.getLooper(), new WeakReference<CameraController>(this));
    }

    public final CameraPreviewController openCamera(int cameraId) {
        Crashlytics.log(android.util.Log.INFO, "ClipChat.Camera",
                "Opening camera " + cameraId);
        previewReady = false;
        // Waits while another caller holds the lock closed, for example during a picture request.
        cameraLock.block();
        if (camera != null) {
            cameraLock.close();
            handler.sendEmptyMessage(0);
            cameraLock.block();
        }

        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // The camera could not be opened; release it and try once more.
            Crashlytics.log(android.util.Log.WARN, "ClipChat.Camera",
                    "Camera in use, attempting to recover....");
            if (camera != null) {
                camera.release();
            }
            // A second failure is not caught and reaches the caller.
            camera = Camera.open(cameraId);
            Crashlytics.log(android.util.Log.WARN, "ClipChat.Camera",
                    "Recovered.");
        }
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        parameters = camera.getParameters();
        autoFocusSupported = parameters != null && parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_AUTO);
        Crashlytics.log(android.util.Log.INFO, "ClipChat.Camera",
                "Camera opened.");

        return new CameraPreviewController(this);
    }
}
