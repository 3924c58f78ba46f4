/*
 * Forwards a tap on the Twitter button to the fragment it was built with, calling its
 * shareToTwitter and nothing else.
 */
package com.quaderia.clipchat.fragments;

import android.view.View;

final class TwitterClickListener implements View.OnClickListener {
    final PromoteFragment fragment;

    TwitterClickListener(PromoteFragment promoteFragment) {
        fragment = promoteFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.shareToTwitter();
    }
}
