/*
 * Connects a contacts control to one AddFriendsActivity_. The listener keeps the reference it was
 * given at construction for its whole lifetime.
 */
package com.quaderia.clipchat.activities;

import android.view.View;

/**
 * Click handler whose only action is activity.openContactsMatch(); the clicked view is ignored.
 */
final class AddFriendsContactsClickListener implements View.OnClickListener
{
    final AddFriendsActivity_ activity;

    AddFriendsContactsClickListener(AddFriendsActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openContactsMatch();
    }
}
