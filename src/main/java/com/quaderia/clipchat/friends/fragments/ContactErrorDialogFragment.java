/*
 * Builds the alert dialog that reports a contact-matching failure, taking its text from the
 * "message" argument and attaching separate listeners for the OK button and for cancellation.
 */
package com.quaderia.clipchat.friends.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quaderia.clipchat.R;

public final class ContactErrorDialogFragment
  extends DialogFragment
{
  /**
   * Null when the dialog is created through the public no-argument constructor, which is the one
   * the framework uses when it recreates the fragment.
   */
  final PhoneMatchFragment owner;
  
  public ContactErrorDialogFragment() {
    this(null);
  }

  private ContactErrorDialogFragment(PhoneMatchFragment owner) {
    this.owner = owner;
  }

  ContactErrorDialogFragment(PhoneMatchFragment owner, byte unused) {
    this(owner);
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle args = getArguments();
    return new AlertDialog.Builder(getActivity()).setTitle(getActivity().getString(R.string.contactmatch_error_title)).setMessage(args.getString("message")).setNegativeButton("OK", new ContactErrorOkListener(this)).setOnCancelListener(new ContactErrorCancelListener(this)).create();
  }
}
