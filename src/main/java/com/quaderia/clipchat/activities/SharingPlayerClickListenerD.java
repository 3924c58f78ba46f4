package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that calls onDmClicked on the activity.
 */
final class SharingPlayerClickListenerD implements View.OnClickListener {
    final SharingPlayerActivity_ activity;

    SharingPlayerClickListenerD(final SharingPlayerActivity_ component) {
        super();
        this.activity = component;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.onDmClicked();
    }
}
