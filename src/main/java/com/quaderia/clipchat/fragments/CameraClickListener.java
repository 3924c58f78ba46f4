/*
 * Click listener that ignores the clicked view and forwards every tap to the owning
 * PromoteFragment's launchCamera method.
 */
package com.quaderia.clipchat.fragments;

import android.view.View;

final class CameraClickListener
    implements android.view.View.OnClickListener
{

    final PromoteFragment fragment;

    CameraClickListener(PromoteFragment promoteFragment)
    {
        fragment = promoteFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.launchCamera();
    }
}
