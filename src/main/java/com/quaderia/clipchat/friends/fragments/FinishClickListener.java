package com.quaderia.clipchat.friends.fragments;

import android.view.View;

final class FinishClickListener
        implements View.OnClickListener {
    final ContactMatchFragment fragment;

    FinishClickListener(ContactMatchFragment fragment2) {
        this.fragment = fragment2;
    }

    public final void onClick(View v) {
        // The finish button submits the confirmation code.
        fragment.submitCode();
    }
}
