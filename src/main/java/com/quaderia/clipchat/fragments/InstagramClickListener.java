/*
 * Forwards a tap on the Instagram button to the fragment it was built with, calling its
 * shareToInstagram and nothing else.
 */
package com.quaderia.clipchat.fragments;

import android.view.View;

final class InstagramClickListener implements View.OnClickListener {
    final PromoteFragment fragment;

    InstagramClickListener(PromoteFragment promoteFragment) {
        fragment = promoteFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.shareToInstagram();
    }
}
