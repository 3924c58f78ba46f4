/*
 * Clears the transient-state flag that PreferencesAdapter.animateTick set on a tick view once its
 * slide animation ends, so the list may recycle that row again.
 */
package com.quaderia.clipchat.preferences;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.view.ViewCompat;
import android.view.View;

final class TickAnimationListener extends AnimatorListenerAdapter {
    final PreferencesAdapter adapter;
    final View view;

    TickAnimationListener(PreferencesAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        ViewCompat.setHasTransientState(view, false);
    }
}
