/*
 * Click handler that calls ProfileScreenFragment.openPromote, which starts the promote-profile
 * activity with a slide transition.
 */
package com.quaderia.clipchat.fragments;

import android.view.View;

final class PromoteClickListener implements View.OnClickListener {

    final ProfileScreenFragment profileFragment;
    PromoteClickListener(ProfileScreenFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        profileFragment.openPromote();
    }
}
