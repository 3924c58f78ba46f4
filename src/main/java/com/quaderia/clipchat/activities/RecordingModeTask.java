/*
 * Deferred task that passes the camera mode captured at construction to the static
 * callSuperSaveCameraMode.
 */
package com.quaderia.clipchat.activities;

import com.quaderia.clipchat.recording.CameraManager.CameraModes;

final class RecordingModeTask implements Runnable
{
    final RecordingActivity_ activity;
    final CameraModes mode;

    RecordingModeTask(RecordingActivity_ activity, CameraModes mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        try {
            RecordingActivity_.callSuperSaveCameraMode(activity, mode);
        } catch (RuntimeException e) {
        }
    }
}
