/*
 * When the animation ends, it finishes the activity, calls the navigator's skipCurrent, and
 * replaces the exit transition with slide-in-left and slide-out-right animations.
 */
package com.quaderia.clipchat.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.quaderia.clipchat.R;

final class TimedPlayerAnimationListener extends AnimatorListenerAdapter {
    final TimedPlayerActivity activity;

    TimedPlayerAnimationListener(final TimedPlayerActivity activity) {
        this.activity = activity;
    }
    
    public final void onAnimationEnd(final Animator animator) {
        this.activity.finish();
        this.activity.navigator.skipCurrent();
        // Called after finish so that it overrides the transition of that finish.
        this.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
