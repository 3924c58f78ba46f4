/*
 * Completes a flip of the post button. When the animation it listens to ends, it refreshes the
 * buttons and then rotates the post button the last quarter turn over 100 ms. After that it
 * re-enables the post and dm buttons.
 */
package com.quaderia.clipchat.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

final class SharingPlayerFlipAnimator extends AnimatorListenerAdapter {
    final SharingPlayerActivity activity;
    final boolean showBack;

    SharingPlayerFlipAnimator(final SharingPlayerActivity activity, final boolean showBack) {
        this.activity = activity;
        this.showBack = showBack;
    }
    
    public final void onAnimationEnd(final Animator animator) {
        this.activity.updateButtons();
        // Starting at 90 or 270 degrees leaves the button edge-on, so the face set by
        // updateButtons comes into view as it turns. With showBack it goes from 90 to 0, otherwise
        // from 270 to 360.
        this.activity.postButton.setRotationX((float)(showBack ? 90 : 270));
        final ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.activity.postButton, "rotationX", new float[] { (float)(showBack ? 0 : 360) });
        ofFloat.setDuration(100L);
        ofFloat.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationEnd(final Animator animator) {
                // Resetting to 0 looks the same as 360 but leaves the angle at 0 for the next
                // flip.
                activity.postButton.setRotationX(0.0f);
                activity.postButton.setEnabled(true);
                activity.dmButton.setEnabled(true);
            }
        });
        ofFloat.start();
    }
}
