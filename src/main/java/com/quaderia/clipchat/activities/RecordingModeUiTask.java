/*
 * Defers a camera-mode UI update as a Runnable so it can be posted and run later. It captures the
 * activity, the mode and the animation flag up front. run hands them to
 * RecordingActivity_.callSuperUpdateCameraModeUi and swallows any RuntimeException.
 */
package com.quaderia.clipchat.activities;

import com.quaderia.clipchat.recording.CameraManager.CameraModes;

/**
 * Runnable that applies a camera mode to the UI later, using the mode and flag fixed at
 * construction.
 */
final class RecordingModeUiTask implements Runnable {
    final RecordingActivity_ activity;
    final CameraModes mode;
    final boolean animated;

    RecordingModeUiTask(final RecordingActivity_ activity, final CameraModes mode, final boolean animated) {
        this.activity = activity;
        this.mode = mode;
        this.animated = animated;
    }
    
    public final void run() {
        try {
            // The mode and animated flag are the values passed to the constructor, not values read
            // when run executes.
            RecordingActivity_.callSuperUpdateCameraModeUi(this.activity, this.mode, this.animated);
        }
        catch (RuntimeException ex) {}
    }
}
