/*
 * Hides a tab bar button's badge once its animation ends; INVISIBLE keeps the badge's layout
 * space, unlike GONE.
 */
package com.quaderia.clipchat.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class TabBarHideListener extends AnimatorListenerAdapter {

    final TabBarButton button;

    TabBarHideListener(TabBarButton button) {
        this.button = button;
    }

    @Override
    public final void onAnimationEnd(Animator anim) {
        button.badgeView.setVisibility(View.INVISIBLE);
    }

}
