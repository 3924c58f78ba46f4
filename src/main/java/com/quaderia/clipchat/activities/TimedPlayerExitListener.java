/*
 * Dialog button listener that finishes the activity for whichever button is pressed; the dialog
 * and which arguments are not used.
 */
package com.quaderia.clipchat.activities;

import android.content.DialogInterface;

final class TimedPlayerExitListener implements DialogInterface.OnClickListener {
    final TimedPlayerActivity activity;

    TimedPlayerExitListener(final TimedPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.activity.finish();
    }
}
