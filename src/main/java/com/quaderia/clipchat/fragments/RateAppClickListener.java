/*
 * A dialog button listener that builds a market URI from the hosting activity's package name and
 * asks the system to view it.
 */
package com.quaderia.clipchat.fragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the store.
 */
final class RateAppClickListener implements DialogInterface.OnClickListener {

    final RateAppDialogFragment dialog;

    RateAppClickListener(RateAppDialogFragment dialog) {
        this.dialog = dialog;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // getActivity() must be non-null, so the click has to arrive while the fragment is still
        // attached.
        Uri uri = Uri.parse("market://details?id=" + this.dialog.getActivity().getPackageName());
        try {
            this.dialog.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // No app store is installed; the dialog just closes.
        }
    }
}
