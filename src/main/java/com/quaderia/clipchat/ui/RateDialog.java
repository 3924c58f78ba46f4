/*
 * Dialog fragment that asks the user to rate the app; the OK button hands the click to a
 * RateDialogClickListener built with this fragment.
 */
package com.quaderia.clipchat.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class RateDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Rate clipchat?")
                .setMessage("If you like Clipchat, would you mind taking a second to rate it in the Play Store? Thanks!")
                .setPositiveButton("OK!", new RateDialogClickListener(this))
                .setNegativeButton("No thanks", null)
                .create();
    }
}
