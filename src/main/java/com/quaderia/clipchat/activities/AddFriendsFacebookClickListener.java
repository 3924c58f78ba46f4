/*
 * Sends every click to openFacebookFriends on the captured AddFriendsActivity_, whichever view
 * fired it.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that opens Facebook friends.
 */
final class AddFriendsFacebookClickListener implements View.OnClickListener {
    final AddFriendsActivity_ activity;

    AddFriendsFacebookClickListener(final AddFriendsActivity_ activity) {
        this.activity = activity;
    }
    
    public final void onClick(final View view) {
        this.activity.openFacebookFriends();
    }
}
