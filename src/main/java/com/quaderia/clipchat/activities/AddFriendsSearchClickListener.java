package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler whose only action is activity.openTwitterFriends().
 */
final class AddFriendsSearchClickListener implements View.OnClickListener
{
    final AddFriendsActivity_ activity;

    AddFriendsSearchClickListener(AddFriendsActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openTwitterFriends();
    }
}
