/*
 * Gives the general share control a click handler bound to one PromotePostDialogActivity_. The
 * reference is fixed at construction and is its only state.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that calls activity.shareFeedPost(); the view is ignored.
 */
final class PromotePostOtherClickListener implements View.OnClickListener
{
    final PromotePostDialogActivity_ activity;

    PromotePostOtherClickListener(PromotePostDialogActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.shareFeedPost();
    }
}
