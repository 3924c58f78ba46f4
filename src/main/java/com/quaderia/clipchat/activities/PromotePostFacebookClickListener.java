/*
 * Gives a Facebook share control a click handler bound to one PromotePostDialogActivity_, which is
 * kept from construction and is the listener's only state.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that calls activity.shareToFacebook(); the view is ignored.
 */
final class PromotePostFacebookClickListener implements View.OnClickListener
{
    final PromotePostDialogActivity_ activity;

    PromotePostFacebookClickListener(PromotePostDialogActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.shareToFacebook();
    }
}
