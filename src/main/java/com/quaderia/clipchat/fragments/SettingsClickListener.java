/*
 * Click handler that calls ProfileScreenFragment.openSettings, which starts the preferences
 * activity with a slide transition.
 */
package com.quaderia.clipchat.fragments;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {

    final ProfileScreenFragment profileFragment;
    SettingsClickListener(ProfileScreenFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        profileFragment.openSettings();
    }
}
