/*
 * Ties a direct-message control on the sharing player to one SharingPlayerActivity_, fixed at
 * construction. The clicked view is never read.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that calls onDmClicked on the activity.
 */
final class SharingPlayerDmClickListener implements View.OnClickListener {
    final SharingPlayerActivity_ activity;

    SharingPlayerDmClickListener(final SharingPlayerActivity_ activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.onDmClicked();
    }
}
