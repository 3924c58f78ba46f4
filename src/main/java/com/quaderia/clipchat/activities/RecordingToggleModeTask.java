/*
 * Defers a camera-mode toggle as a Runnable that holds only the RecordingActivity_, so
 * callSuperToggleCameraMode can be queued and run later.
 */
package com.quaderia.clipchat.activities;

final class RecordingToggleModeTask implements Runnable
{
    final RecordingActivity_ activity;

    RecordingToggleModeTask(RecordingActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // RuntimeExceptions from callSuperToggleCameraMode are dropped.
            RecordingActivity_.callSuperToggleCameraMode(activity);
        } catch (RuntimeException e) {
        }
    }
}
