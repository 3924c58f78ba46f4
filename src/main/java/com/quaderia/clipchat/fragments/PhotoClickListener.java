/*
 * Click handler on the avatar that calls ProfileScreenFragment.pickPhoto to show the avatar
 * chooser dialog.
 */
package com.quaderia.clipchat.fragments;

import android.view.View;

final class PhotoClickListener implements View.OnClickListener {

    final ProfileScreenFragment profileFragment;
    PhotoClickListener(ProfileScreenFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        profileFragment.pickPhoto();
    }
}
