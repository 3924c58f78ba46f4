/*
 * Sends clicks on the add control to submitUsername on the AddFriendsActivity_ it was built with.
 * The clicked view is never read.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler that submits the entered username.
 */
final class AddFriendsAddClickListener implements View.OnClickListener {
    final AddFriendsActivity_ activity;

    AddFriendsAddClickListener(final AddFriendsActivity_ activity) {
        this.activity = activity;
    }
    
    public final void onClick(final View view) {
        this.activity.submitUsername();
    }
}
