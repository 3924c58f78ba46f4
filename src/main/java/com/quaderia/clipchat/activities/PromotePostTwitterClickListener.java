/*
 * Gives a Twitter share control a click handler bound to one PromotePostDialogActivity_, which is
 * kept from construction and never changed.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that calls activity.shareToTwitter(); the view is ignored.
 */
final class PromotePostTwitterClickListener implements View.OnClickListener
{
    final PromotePostDialogActivity_ activity;

    PromotePostTwitterClickListener(PromotePostDialogActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.shareToTwitter();
    }
}
