package com.quaderia.clipchat.recording;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.crashlytics.android.Crashlytics;
import com.quaderia.clipchat.recording.camera.CameraConfigurator;
import com.quaderia.clipchat.recording.camera.IcsCameraConfigurator;
import com.quaderia.clipchat.recording.camera.VideoConfig;
import com.quaderia.clipchat.ui.AspectCorrectedSurfaceView;

import java.util.List;

/**
 * The {@link com.quaderia.clipchat.recording.CameraManager} class manages the overall control of a
 * {@link CameraPreviewController} on an {@link AspectCorrectedSurfaceView} by creating, starting,
 * stopping and configuring the camera, as well as switching between and toggling camera features.
 * It can also take pictures.
 */
public final class CameraManager implements AspectCorrectedSurfaceView.SurfaceCallback {

    /**
     * The {@link CameraModes} enum determines whether the camera is set to record video or take
     * a picture.
     */
    public enum CameraModes {
        CAMERA_MODE_VIDEO,
        CAMERA_MODE_PICTURE
    }

    private AspectCorrectedSurfaceView preview;
    private String flashMode;

    private CameraPreviewController session;
    private OnCameraReadyListener listener;
    private int cameraId = 0;
    private CameraModes mode = CameraModes.CAMERA_MODE_VIDEO;
    View overlay;

    CameraConfigurator configurator;
    protected CameraController controller = new CameraController();
    boolean autoFocusing = false;

    /**
     * The target size is the window's visible display frame at construction time. Only API levels
     * above 14 are accepted; otherwise the constructor throws.
     */
    public CameraManager(Activity activity) {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int width = rectangle.width();
        int height = rectangle.height();

        if (Build.VERSION.SDK_INT > 14) {
            configurator = IcsCameraConfigurator.withTargetSize(width, height);
        } else {
            throw new RuntimeException("Pre-JB camera is not supported.");
        }
    }

    /**
     * Must be called before the other methods; they use the preview and overlay stored here. The
     * surface callback is registered before the camera opens.
     */
    public final void start(AspectCorrectedSurfaceView  preview, View overlayView,
            OnCameraReadyListener listener, CameraModes mode) {
        this.preview = preview;
        this.preview.setCallback(this);
        overlay = overlayView;
        this.listener = listener;
        this.mode = mode;
        openCamera();
    }

    /**
     * Null without an open session; session is null before start(), after release() and after a
     * failed open.
     */
    public final Camera getCamera() {
        return session == null ? null : session.controller.camera;
    }

    private void openCamera() {
        // A new session starts with no focus in progress, and the focus overlay is faded out.
        autoFocusing = false;
        overlay.animate().setDuration(100).alpha(0.0f);
        // On failure the exception is logged and session is dropped, since its camera was already
        // released.
        try {
            // Open the camera with the current id.
            session = controller.openCamera(cameraId);
        } catch (Exception e) {
            Crashlytics.logException(e);
            session = null;
        }

        if (session != null) {
            configureParameters();
            // If the surface is not ready yet, onPreviewReady() attaches it and starts the preview
            // later.
            if (preview.isPreviewAvailable()) {
                if (preview.usesTextureView()) {
                    session.setSurfaceTexture(preview.getTexture());
                } else {
                    session.setSurfaceHolder(preview.getHolder());
                }
                session.startPreview(preview);
            }

            // The listener is notified even when the preview start was deferred.
            if (listener != null) {
                listener.onReady();
            }
        }
    }

    public final void release() {
        if (session != null) {
            // This is the same message CameraController.openCamera() sends to drop the current
            // camera before opening another.
            session.controller.handler.sendEmptyMessage(0);
            session = null;
        }
    }

    public final boolean isFrontFacing() {
        // Returns true only when a session exists and its camera is front-facing.
        return session == null ? false : session.isFrontFacing();
    }

    public static boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    public final void toggleMode() {
        // Toggle the mode between video or JPEG picture.
        if (mode == CameraModes.CAMERA_MODE_VIDEO) {
            mode = CameraModes.CAMERA_MODE_PICTURE;
        } else {
            mode = CameraModes.CAMERA_MODE_VIDEO;
        }
        if (Build.DEVICE.contains("x3") && Build.MANUFACTURER.contains("LGE")) {
            // On these LG devices the camera is reopened instead of restarting the preview.
            openCamera();
        } else if (session != null) {
            // The preview is stopped first because configureParameters() may change the preview
            // size, which the camera does not accept while previewing.
            session.stopPreview();
            configureParameters();
            session.startPreview(preview);
            Crashlytics.log(android.util.Log.INFO, "ClipChat.CameraManager",
                    "Camera mode switched to " + mode);
        }
    }

    public final CameraModes getMode() {
        return mode;
    }

    /**
     * Picks the first id that differs from the current one. With two cameras this alternates 0 and
     * 1. With three, it moves from 0 to 1 and from 1 to 0, so id 2 is never reached. With one
     * camera nothing happens.
     */
    public final void switchCamera() {
        // Attempt to find a different camera.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            if (i != cameraId) {
                cameraId = i;
                // Open the camera.
                openCamera();
                break;
            }
        }
    }

    @Override
    public final void onPreviewReady() {
        // Start the preview.
        if (session != null) {
            if (preview.usesTextureView()) {
                session.setSurfaceTexture(preview.getTexture());
            } else {
                session.setSurfaceHolder(preview.getHolder());
            }
            session.startPreview(preview);
        }
    }

    @Override
    public final void onPreviewChanged() {
        // Restart the preview.
        if (session != null) {
            // The preview is stopped before the surface is re-attached, then restarted on the new
            // surface.
            session.stopPreview();
            if (preview.usesTextureView()) {
                session.setSurfaceTexture(preview.getTexture());
            } else {
                session.setSurfaceHolder(preview.getHolder());
            }
            session.startPreview(preview);
        }
    }

    @Override
    public final void onPreviewDestroyed() {
        // Stop the preview.
        if (session != null) {
            session.stopPreview();
        }
    }

    /**
     * Configures some commonly changed parameters that apply to the device. It resizes the
     * preview view according to the preview size, and sets the flash and focus modes that fit
     * video recordings or still pictures.
     */
    private void configureParameters() {
        // Configure the camera.
        Camera.Parameters parameters = configurator.configure(cameraId, session, mode);

        // Adjust the surface view to the preview size.
        Camera.Size size = parameters.getPreviewSize();
        // Width and height are passed swapped: a 1280x720 preview size becomes setPreviewSize(720,
        // 1280).
        preview.setPreviewSize(size.height, size.width);

        // Add some additional configuration before we set the parameters.
        configurator.applyRecordingMode(parameters, mode);

        // Determine which flash mode is suitable, provided that the camera is not front-facing.
        // Flash mode is overridden to null if video recording mode is on.
        if (!session.isFrontFacing() && mode != CameraModes.CAMERA_MODE_VIDEO) {
            // Once chosen, flashMode survives reconfiguration in picture mode. Video mode or the
            // front camera resets it to null, so AUTO is picked again later if supported.
            if (flashMode == null) {
                if (parameters.getSupportedFlashModes() != null
                        && parameters.getSupportedFlashModes().contains(
                        android.hardware.Camera.Parameters.FLASH_MODE_AUTO)) {
                    flashMode = android.hardware.Camera.Parameters.FLASH_MODE_AUTO;
                } else {
                    // This can be null on cameras without flash; in that case no flash mode is
                    // applied below.
                    flashMode = parameters.getFlashMode();
                }
            }
        } else {
            flashMode = null;
        }
        if (flashMode != null) {
            parameters.setFlashMode(flashMode);
        }

        // Use the continuous focus mode that fits the current mode if supported. Otherwise AUTO
        // focus will be set.
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        // If no continuous mode or AUTO is supported, the camera keeps its current focus mode.
        if (supportedFocusModes != null) {
            if ( mode == CameraModes.CAMERA_MODE_VIDEO
                    && supportedFocusModes.contains(
                    android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (mode == CameraModes.CAMERA_MODE_PICTURE
                    && supportedFocusModes.contains(
                    android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(
                        android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (supportedFocusModes.contains(
                    android.hardware.Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }

        // Update the camera session.
        session.setParameters(parameters);
    }

    /**
     * Cycles AUTO to OFF to ON to AUTO, or ON to OFF when AUTO is unsupported. Any other mode is
     * stored and set unchanged. Returns null with no session or no flash support.
     */
    public final String toggleFlash() {
        // Toggle the flash if there is an active session going.
        if (session == null) {
            return null;
        }
        Camera.Parameters parameters = session.controller.parameters;
        String mode = parameters.getFlashMode();
        if (mode == null) {
            return null;
        }
        if (mode.equals(android.hardware.Camera.Parameters.FLASH_MODE_AUTO)) {
            mode = android.hardware.Camera.Parameters.FLASH_MODE_OFF;
        } else if (mode.equals(android.hardware.Camera.Parameters.FLASH_MODE_OFF)) {
            mode = android.hardware.Camera.Parameters.FLASH_MODE_ON;
        } else if (mode.equals(android.hardware.Camera.Parameters.FLASH_MODE_ON)) {
            if (parameters.getSupportedFlashModes() != null
                && parameters.getSupportedFlashModes().contains(
                    android.hardware.Camera.Parameters.FLASH_MODE_AUTO)) {
                mode = android.hardware.Camera.Parameters.FLASH_MODE_AUTO;
            } else {
                mode = android.hardware.Camera.Parameters.FLASH_MODE_OFF;
            }
        }

        flashMode = mode;
        parameters.setFlashMode(mode);
        session.setParameters(parameters);
        return mode;
    }

    public final String getFlashMode() {
        // Returns the current flash mode if we're in picture mode, and if there is an active session.
        return (session != null && mode != CameraModes.CAMERA_MODE_VIDEO)
                ? session.controller.parameters.getFlashMode()
                : null;
    }

    public final void takePicture(OnImageDataListener listener) {
        // Instruct the camera to take a picture and send it over to the specified
        // OnImageDataListener.
        if (this.session != null) {
            JpegPictureCallback callback = new JpegPictureCallback(this, listener);
            // Waits until the lock is open, then closes it, so a second takePicture() blocks here
            // until the lock is opened again.
            session.controller.cameraLock.block();
            session.controller.cameraLock.close();
            session.controller.handler.obtainMessage(7, callback)
                    .sendToTarget();
        }
    }

    public final void startAutoFocus() {
        // Attempt to auto focus if the support is available.
        if ( this.session != null
                && this.session.controller.autoFocusSupported
                && !autoFocusing) {
            overlay.animate().setDuration(100).alpha(1.0f);
            autoFocusing = true;
            FocusAnimationCallback callback = new FocusAnimationCallback(this);
            session.controller.handler.obtainMessage(8, callback)
                    .sendToTarget();
        }
    }

    public final void cancelAutoFocus() {
        // Attempt to cancel the auto focus if the support is available.
        if ( this.session != null
                && this.session.controller.autoFocusSupported
                && autoFocusing) {
            overlay.animate().setDuration(100).alpha(0.0f);
            resetAutoFocus();
            // This cancels on the camera directly, from the calling thread rather than the camera
            // handler thread.
            if (session.controller.camera != null) {
                session.controller.camera.cancelAutoFocus();
            }
        }
    }

    final void resetAutoFocus() {
        autoFocusing = false;
    }

    public final VideoConfig getCameraConfig() {
        return configurator.getVideoConfig();
    }
}
