/*
 * Hides the blinker's view; ViewBlinker posts it to the UI thread for each off phase.
 */
package com.quaderia.clipchat.recording;

import android.view.View;

final class HideViewRunnable implements Runnable {
    final ViewBlinker blinker;

    HideViewRunnable(ViewBlinker blinker) {
        this.blinker = blinker;
    }

    @Override
    public final void run() {
        blinker.view.setVisibility(View.INVISIBLE);
    }
}
