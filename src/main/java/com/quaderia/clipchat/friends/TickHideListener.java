/*
 * Clears the row's transient state once StickyFriendAdapter.animateTickOut's slide ends, so the
 * list can recycle that row again.
 */
package com.quaderia.clipchat.friends;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.view.ViewCompat;
import android.view.View;

final class TickHideListener extends AnimatorListenerAdapter {
    final StickyFriendAdapter adapter;
    /**
     * The whole row, not the check view, because the row is what animateTickOut flagged.
     */
    final View view;

    TickHideListener(StickyFriendAdapter aAdapter, View aView) {
        adapter = aAdapter;
        view = aView;
    }

    @Override
    public void onAnimationEnd(Animator aAnimation) {
        ViewCompat.setHasTransientState(view, false);
    }
}
