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
     * When the mode slide ends, the mode can be switched again.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        activity.isSwitchingMode = false;
    }
}
