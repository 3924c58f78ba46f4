/*
 * Adapts the recorder's stop callback to the activity: the status and file name go to
 * onRecordingFinished along with the mirror flag fixed when this callback was built.
 */
package com.quaderia.clipchat.activities;

import com.quaderia.clipchat.recording.OnRecordingStoppedListener;

final class RecordingCameraCallback implements OnRecordingStoppedListener
{
    final boolean useMirror;
    final RecordingActivity activity;

    RecordingCameraCallback(RecordingActivity activity, boolean useMirror) {
        this.activity = activity;
        this.useMirror = useMirror;
    }

    @Override
    public final void onRecordingStopped(int status, String fileName) {
        activity.onRecordingFinished(status, useMirror, fileName);
    }
}
