package com.quaderia.clipchat.activities;

import com.quaderia.clipchat.recording.OnRecordingStoppedListener;

final class RecordingCameraCallback implements OnRecordingStoppedListener
{
    final boolean flag;
    final RecordingActivity activity;

    /**
     * Keeps the flag given at creation and passes it between the stop code and string to
     * onRecordingFinished.
     */
    RecordingCameraCallback(RecordingActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void onRecordingStopped(int i, String s) {
        activity.onRecordingFinished(i, flag, s);
    }
}
