/*
 * Ties the caption-edit control to one SharingPlayerActivity_, fixed at construction. Each click
 * calls editCaption whatever view fired it.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that opens caption editing.
 */
final class SharingPlayerEditClickListener implements View.OnClickListener {
    final SharingPlayerActivity_ activity;

    SharingPlayerEditClickListener(final SharingPlayerActivity_ activity) {
        this.activity = activity;
    }
    
    public final void onClick(final View view) {
        this.activity.editCaption();
    }
}
