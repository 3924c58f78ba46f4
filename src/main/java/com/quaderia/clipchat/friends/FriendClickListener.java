/*
 * Toggles one friend name in StickyFriendAdapter's checkedKeys when a row is clicked, and passes
 * the updated set to its SelectionListener. It then slides the tick on every attached row carrying
 * that name. The same friend can appear in both the Recent and Friends sections, so more than one
 * row may match. The footer opens to full height on the first selection and shrinks through
 * ViewHeightAnimation when the last name is removed.
 */
package com.quaderia.clipchat.friends;

import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.util.TypedValue;

import se.emilsjolander.stickylistheaders.WrapperView;
import com.quaderia.clipchat.ui.ViewHeightAnimation;

final class FriendClickListener implements View.OnClickListener {
    final StickyFriendAdapter adapter;
    final String name;
    
    FriendClickListener(StickyFriendAdapter aAdapter, String aFriendName) {
        adapter = aAdapter;
        name = aFriendName;
    }
    @Override
    public void onClick(View aView) {
    
        // Names are the keys, so a friend listed in both sections shares one checked state.
        if (!adapter.checkedKeys.contains(name)) {
            adapter.checkedKeys.add(name);
            adapter.selectionListener.onCheckedAdded(adapter.checkedKeys);
    
            // Only rows currently attached are scanned. Rows scrolled off screen get their tick
            // from checkedKeys in getView when they are bound again.
            for (int i = 0; i < adapter.listView.getChildCount(); i++) {
                View child = adapter.listView.getChildAt(i);
                // The sticky-header list may wrap an item in a WrapperView, so the inner item view
                // holds the tag.
                if (child instanceof WrapperView)
                    child = ((WrapperView) child).getItem();
                // Headers and other views without a StickyFriendViewHolder tag are skipped.
                if ((child.getTag() != null) && (child.getTag() instanceof StickyFriendViewHolder))
                    if (((StickyFriendViewHolder) child.getTag()).name.equals(name)) {
                        adapter.animateTick(child, true);
                    }
            }
            // First selection shows the footer at full height
            if (adapter.checkedKeys.size() == 1) {
                // Cancels a shrink that may still be running, so it cannot override the height set
                // below.
                adapter.footerView.clearAnimation();
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) adapter.footerView.getLayoutParams();
                // Converts 80 dp to pixels, for example 160 px at a display density of 2.0.
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, adapter.context.getResources().getDisplayMetrics());
                adapter.footerView.setLayoutParams(params);
            }
        } else {
            adapter.checkedKeys.remove(name);
            adapter.selectionListener.onCheckedRemoved(adapter.checkedKeys);
    
            for (int i = 0; i < adapter.listView.getChildCount(); i++) {
                View child = adapter.listView.getChildAt(i);
                if (child instanceof WrapperView)
                    child = ((WrapperView) child).getItem();
                if ((child.getTag() != null) && (child.getTag() instanceof StickyFriendViewHolder))
                    if (((StickyFriendViewHolder) child.getTag()).name.equals(name)) {
                        adapter.animateTickOut(child, true);
                    }
            }
            // The footer shrinks only when the removal leaves no names checked.
            if (adapter.checkedKeys.size() == 0) {
                Animation animation = new ViewHeightAnimation(adapter.footerView);
                animation.setDuration(200);
                adapter.footerView.startAnimation(animation);
            }
        }
    }
    
}
