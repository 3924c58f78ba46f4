/*
 * Click listener that passes each click to goBackToPhone on its ContactMatchFragment, which
 * attaches it to the resend-code button.
 */
package com.quaderia.clipchat.friends.fragments;

import android.view.View;

final class ResendClickListener
        implements View.OnClickListener {
    final ContactMatchFragment fragment;

    ResendClickListener(ContactMatchFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        fragment.goBackToPhone();
    }
}
