/*
 * Opens the store details page for this app's own package name when a dialog button is pressed.
 */
package com.quaderia.clipchat.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class RateDialogClickListener implements DialogInterface.OnClickListener {

    final RateDialog dialog;

    RateDialogClickListener(RateDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The button index is not checked, so whichever button this listener is set on opens the
     * store.
     */
    public final void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("market://details?id=" + this.dialog.getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            this.dialog.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No app store is installed; the dialog just closes.
        }
    }

}
