/*
 * Routes double taps from a GestureDetector to the activity's flipPreviewBitmap. The second
 * constructor ignores its byte argument and delegates to the first.
 */
package com.quaderia.clipchat.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that mirrors the still image on a double tap.
 */
final class SharingPlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SharingPlayerActivity activity;

    SharingPlayerGestureListener(final SharingPlayerActivity activity) {
        this.activity = activity;
    }

    SharingPlayerGestureListener(final SharingPlayerActivity activity, final byte ignored) {
        this(activity);
    }
    
    public final boolean onDoubleTap(final MotionEvent motionEvent) {
        this.activity.flipPreviewBitmap();
        // Returning true reports the double tap as consumed.
        return true;
    }
}
