/*
 * Click handler that calls ProfileScreenFragment.openFriends, which starts the friends list
 * activity with a slide transition.
 */
package com.quaderia.clipchat.fragments;

import android.view.View;

final class FriendsClickListener implements View.OnClickListener {

    final ProfileScreenFragment profileFragment;
    FriendsClickListener(ProfileScreenFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        profileFragment.openFriends();
    }
}
