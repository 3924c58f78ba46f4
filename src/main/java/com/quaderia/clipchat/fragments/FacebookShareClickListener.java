/*
 * Click listener that ignores the clicked view and passes every tap to the owning
 * PromoteFragment's shareToFacebook method.
 */
package com.quaderia.clipchat.fragments;

import android.view.View;

final class FacebookShareClickListener
    implements android.view.View.OnClickListener
{

    final PromoteFragment fragment;

    FacebookShareClickListener(PromoteFragment promoteFragment)
    {
        fragment = promoteFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.shareToFacebook();
    }
}
