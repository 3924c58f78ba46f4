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
        // A double tap calls setFlash(0) only while both isRecording and isRecordReady are true;
        // the super result, false, is always returned.
        if(activity.isRecording && activity.isRecordReady) {
            activity.camera.setFlash(0);
        }
        return super.onDoubleTap(event);
    }
}
