/*
 * Opens an editable dialog prefilled with the activity's caption and copies the entered text back
 * when Ok is pressed; Cancel only closes it. The activity reference is set by the constructor or
 * by onAttach, and onCreateView asks for the soft keyboard to be shown.
 */
package com.quaderia.clipchat.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public final class SharingPlayerTextDialog extends DialogFragment {
   SharingPlayerActivity activity;

   public SharingPlayerTextDialog() {
   }

   public SharingPlayerTextDialog(SharingPlayerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Any host other than a SharingPlayerActivity makes this cast throw ClassCastException.
      this.activity = (SharingPlayerActivity) context;
   }

   public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedinstancestate) {
      // The dialog is already built by onCreateDialog before onCreateView runs, so getDialog
      // returns it here and its window takes the keyboard mode.
      this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
      return super.onCreateView(inflater, viewGroup, savedinstancestate);
   }

   public final Dialog onCreateDialog(Bundle bundle) {
      final EditText text = new EditText(this.getActivity());
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      text.setLayoutParams(params);
      text.setText(activity.captionView.getText());
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setTitle("Add text").setView(text).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
         public final void onClick(DialogInterface dialog, int which) {
            // Empty input leaves the caption unchanged, so pressing Ok on an empty field cannot
            // clear it.
            if(text.getText().length() > 0) {
               activity.captionView.setText(text.getText().toString());
            }

         }
      }).setNegativeButton("Cancel", null);
      return builder.create();
   }
}
