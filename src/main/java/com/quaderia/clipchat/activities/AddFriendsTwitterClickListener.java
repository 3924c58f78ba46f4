/*
 * Hooks a Twitter control to one AddFriendsActivity_. The activity is fixed at construction, and
 * onClick never reads the view it is passed.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler whose only action is activity.openTwitterFriends().
 */
final class AddFriendsTwitterClickListener implements View.OnClickListener
{
    final AddFriendsActivity_ activity;

    AddFriendsTwitterClickListener(AddFriendsActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openTwitterFriends();
    }
}
