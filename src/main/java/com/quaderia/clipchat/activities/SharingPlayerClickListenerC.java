package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that calls onPostClicked on the activity.
 */
final class SharingPlayerClickListenerC implements View.OnClickListener {
    final SharingPlayerActivity_ activity;

    SharingPlayerClickListenerC(final SharingPlayerActivity_ component) {
        this.activity = component;
    }
    
    public final void onClick(final View view) {
        this.activity.onPostClicked();
    }
}
