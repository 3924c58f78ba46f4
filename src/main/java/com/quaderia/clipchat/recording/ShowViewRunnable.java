/*
 * Shows the blinker's view; ViewBlinker posts it to the UI thread for each on phase.
 */
package com.quaderia.clipchat.recording;

import android.view.View;

final class ShowViewRunnable implements Runnable {
    final ViewBlinker blinker;

    ShowViewRunnable(ViewBlinker blinker) {
        this.blinker = blinker;
    }

    @Override
    public final void run() {
        blinker.view.setVisibility(View.VISIBLE);
    }
}
