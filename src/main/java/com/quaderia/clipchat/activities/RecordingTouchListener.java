/*
 * Passes every touch on its view to the activity's gesture detector, then returns false so the
 * view's own touch handling still gets the event.
 */
package com.quaderia.clipchat.activities;

import android.view.MotionEvent;
import android.view.View;

final class RecordingTouchListener implements View.OnTouchListener
{
    final RecordingActivity activity;

    RecordingTouchListener(RecordingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        activity.gestureDetector.onTouchEvent(event);
        return false;
    }
}
