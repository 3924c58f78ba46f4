/*
 * Click listener that ignores the clicked view and passes every tap to the owning
 * PromoteFragment's shareProfile method.
 */
package com.quaderia.clipchat.fragments;

import android.view.View;

final class ProfileShareClickListener
    implements android.view.View.OnClickListener
{

    final PromoteFragment fragment;

    ProfileShareClickListener(PromoteFragment promoteFragment)
    {
        fragment = promoteFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.shareProfile();
    }
}
