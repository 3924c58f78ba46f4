package com.quaderia.clipchat.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class RecordingGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final RecordingActivity activity;

    RecordingGestureListener(RecordingActivity activity) {
    	super();
        this.activity = activity;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        // A double tap stops the recording (status 0) only while both isRecording and
        // isRecordReady are true, as back does; the super result, false, is always returned.
        if(activity.isRecording && activity.isRecordReady) {
            activity.recorder.stopRecording(0);
        }
        return super.onDoubleTap(event);
    }
}
