package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that submits the entered username.
 */
final class AddFriendsClickListenerB implements View.OnClickListener {
    final AddFriendsActivity_ activity;

    AddFriendsClickListenerB(final AddFriendsActivity_ component) {
        this.activity = component;
    }
    
    public final void onClick(final View view) {
        this.activity.submitUsername();
    }
}
