package com.quaderia.clipchat.activities;

import com.quaderia.clipchat.recording.CameraManager.CameraModes;

/**
 * Runnable that applies a camera mode to the UI later, using the mode and flag fixed at
 * construction.
 */
final class RecordingModeTask2100 implements Runnable {
    final RecordingActivity_ activity;
    final CameraModes modes;
    final boolean animated;

    RecordingModeTask2100(final RecordingActivity_ component, final CameraModes cameraModes, final boolean b) {
        this.activity = component;
        this.modes = cameraModes;
        this.animated = b;
    }
    
    public final void run() {
        try {
            // The mode and animated flag are the values passed to the constructor, not values read
            // when run executes.
            RecordingActivity_.callSuperUpdateCameraModeUi(this.activity, this.modes, this.animated);
        }
        catch (RuntimeException ex) {}
    }
}
