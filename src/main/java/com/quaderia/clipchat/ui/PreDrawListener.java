/*
 * Runs on the next pre-draw after a list change and animates each visible row from its old top to
 * its new position. Old tops are looked up by adapter item id in the animation's tops map, and
 * rows with no old top slide in from off screen. The list is disabled meanwhile. It is re-enabled
 * by the end listener of the first moved row, or directly when a new row comes before any moved
 * row or when nothing animates.
 */
package com.quaderia.clipchat.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.quaderia.clipchat.ClipChat;
import com.quaderia.util.MapFormatter;

import java.util.HashMap;
import java.util.Map;

final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final ListItemsChangeAnimation animation;
    final ListItemsChangeAnimation.ListItemsChangeAnimationListener listener;

    PreDrawListener(ListItemsChangeAnimation parent) {
        this.animation = parent;
        this.listener = null;
    }

    public final boolean onPreDraw() {
        // Removed first so the work runs for one frame only; the listener must be registered again
        // for the next change.
        animation.listView.getViewTreeObserver().removeOnPreDrawListener(this);
        animation.listView.setEnabled(false); // User can't do anything while the animation is in progress.

        int firstViewPosition = animation.listView.getFirstVisiblePosition();

        if(ClipChat.isDebuggable(animation.listView.getContext())) {
            Map<Long, Integer> tops = new HashMap<Long, Integer>();
            for(int i = 0; i < animation.listView.getChildCount(); i++) {
                tops.put(animation.listView.getAdapter().getItemId(firstViewPosition + i), animation.listView.getChildAt(i).getTop());
            }
            String message = "Tops post-remove:" + MapFormatter.format(tops);
        }

        boolean animating = false;
        boolean lastAnimationEnd = true;

        for(int i = 0; i < animation.listView.getChildCount(); i++) {
            View child = animation.listView.getChildAt(i);
            long id = animation.listView.getAdapter().getItemId(firstViewPosition + i);
            Integer previousTop = animation.tops.get(id);
            int currentTop = child.getTop();

            if(previousTop != null) {
                // previousTop is unboxed here, so values are compared, not references.
                if(previousTop != currentTop) {
                    child.setTranslationY(previousTop - currentTop);
                    // Only the first moved row gets an end listener that re-enables the list;
                    // lastAnimationEnd is false for every later row.
                    child.animate().setDuration(animation.duration).translationY(0).setListener(new ItemsChangeEndListener(this, lastAnimationEnd));
                    animating = true;
                    lastAnimationEnd = false;
                }
            } else {
                // Item added, enter from top or bottom depending on the index.
                int offscreenTop = child.getHeight() + animation.listView.getDividerHeight();
                // The first visible row enters from above and every other new row from below. For
                // example, height 100 and divider 2 give a translation of -102 for i == 0 and 102
                // otherwise.
                int offset = i > 0 ? offscreenTop : -offscreenTop;
                child.setTranslationY(currentTop + offset - currentTop);
                child.animate().setDuration(200).translationY(0);

                if(lastAnimationEnd) {
                    animation.listView.setEnabled(true);
                }

                animating = true;
            }

        }

        animation.tops.clear();

        if(!animating) {
            animation.listView.setEnabled(true);
        }

        return true;
    }

}
