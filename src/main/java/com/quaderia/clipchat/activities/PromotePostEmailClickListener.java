/*
 * Gives a share-by-email control a click handler bound to one PromotePostDialogActivity_, which is
 * kept from construction and never changed.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that calls activity.shareByEmail(); the view is ignored.
 */
final class PromotePostEmailClickListener implements View.OnClickListener
{
    final PromotePostDialogActivity_ activity;

    PromotePostEmailClickListener(PromotePostDialogActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.shareByEmail();
    }
}
