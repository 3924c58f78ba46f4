/*
 * Ties the post control on the sharing player to one SharingPlayerActivity_, fixed at
 * construction. The clicked view is never read.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that calls onPostClicked on the activity.
 */
final class SharingPlayerPostClickListener implements View.OnClickListener {
    final SharingPlayerActivity_ activity;

    SharingPlayerPostClickListener(final SharingPlayerActivity_ activity) {
        this.activity = activity;
    }
    
    public final void onClick(final View view) {
        this.activity.onPostClicked();
    }
}
