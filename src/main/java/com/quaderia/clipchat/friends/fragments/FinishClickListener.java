/*
 * Click listener that passes each click to submitCode on its ContactMatchFragment, which attaches
 * it to the finish button.
 */
package com.quaderia.clipchat.friends.fragments;

import android.view.View;

final class FinishClickListener
        implements View.OnClickListener {
    final ContactMatchFragment fragment;

    FinishClickListener(ContactMatchFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        fragment.submitCode();
    }
}
