/*
 * Click listener that ignores the clicked view and passes every tap to the owning
 * PromoteFragment's shareByEmail method.
 */
package com.quaderia.clipchat.fragments;

import android.view.View;

final class EmailShareClickListener
    implements android.view.View.OnClickListener
{

    final PromoteFragment fragment;

    EmailShareClickListener(PromoteFragment promoteFragment)
    {
        fragment = promoteFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.shareByEmail();
    }
}
