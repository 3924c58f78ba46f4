/*
 * Click listener that passes each click to submitPhoneNumber on its ContactMatchFragment, which
 * attaches it to the next button.
 */
package com.quaderia.clipchat.friends.fragments;

import android.view.View;

final class NextClickListener
        implements View.OnClickListener {
    final ContactMatchFragment fragment;

    NextClickListener(ContactMatchFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        fragment.submitPhoneNumber();
    }
}
