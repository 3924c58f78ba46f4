package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that opens Facebook friends.
 */
final class AddFriendsClickListenerC implements View.OnClickListener {
    final AddFriendsActivity_ activity;

    AddFriendsClickListenerC(final AddFriendsActivity_ component) {
        this.activity = component;
    }
    
    public final void onClick(final View view) {
        this.activity.openFacebookFriends();
    }
}
