package com.quaderia.clipchat.activities;

import android.support.v4.app.FragmentActivity;

/**
 * Screen for promoting the user's profile. PromoteProfileActivity_ sets its layout and puts a
 * PromoteFragment in it.
 */
public class PromoteProfileActivity extends FragmentActivity {
}
