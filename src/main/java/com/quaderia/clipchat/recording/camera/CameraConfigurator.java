/*
 * Contract for preparing camera parameters: configure builds them for a camera and mode,
 * applyRecordingMode sets the recording hint, and getVideoConfig exposes the chosen video
 * settings.
 */
package com.quaderia.clipchat.recording.camera;

import android.hardware.Camera;

import com.quaderia.clipchat.recording.CameraManager.CameraModes;
import com.quaderia.clipchat.recording.CameraPreviewController;

public interface CameraConfigurator {
    Camera.Parameters configure(int cameraId, CameraPreviewController session, CameraModes cameraMode);
    void applyRecordingMode(Camera.Parameters parameters, CameraModes cameraMode);
    boolean isLgeDevice();
    VideoConfig getVideoConfig();
}
