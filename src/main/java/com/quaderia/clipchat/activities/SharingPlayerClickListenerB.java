package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that opens caption editing.
 */
final class SharingPlayerClickListenerB implements View.OnClickListener {
    final SharingPlayerActivity_ activity;

    SharingPlayerClickListenerB(final SharingPlayerActivity_ component) {
        this.activity = component;
    }
    
    public final void onClick(final View view) {
        this.activity.editCaption();
    }
}
