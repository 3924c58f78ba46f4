/*
 * Animator end listener for row moves. When built with enableOnEnd true, it re-enables the list
 * once the animation finishes and then notifies the change listener, if one is set.
 */
package com.quaderia.clipchat.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ItemsChangeEndListener extends AnimatorListenerAdapter {

    final PreDrawListener parent;
    final boolean enableOnEnd;

    ItemsChangeEndListener(PreDrawListener parent, boolean enableOnEnd) {
        this.parent = parent;
        this.enableOnEnd = enableOnEnd;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        if(enableOnEnd) {
            parent.animation.listView.setEnabled(true);

            if (parent.listener != null) {
                parent.listener.onItemsChanged();
            }
        }
    }

}
