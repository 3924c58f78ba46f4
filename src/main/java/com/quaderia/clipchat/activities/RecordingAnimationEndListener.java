package com.quaderia.clipchat.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RecordingAnimationEndListener extends AnimatorListenerAdapter
{
    final RecordingActivity activity;

    RecordingAnimationEndListener(RecordingActivity activity) {
        this.activity = activity;
    }

    /**
     * Each time the attached animation ends, animateProgress is called again.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        activity.animateProgress();
    }
}
