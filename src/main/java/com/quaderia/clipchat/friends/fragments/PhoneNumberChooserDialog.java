/*
 * Dialog fragment that shows the numbers from its arguments as a tappable list.
 * PhoneNumberChooserListener gets this dialog and the same list and acts on the tapped index.
 */
package com.quaderia.clipchat.friends.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

/**
 * Lists the "numbers" argument; the tapped number gets the invite SMS through the owner.
 */
public final class PhoneNumberChooserDialog
  extends DialogFragment
{
  ContactListBaseFragment owner;
  
  /**
   * The public no-argument constructor lets the framework recreate the dialog; owner is then read
   * back from the target fragment.
   */
  public PhoneNumberChooserDialog() {
  }

  /**
   * The byte parameter is unused and only selects this package-visible constructor.
   */
  PhoneNumberChooserDialog(ContactListBaseFragment owner, byte unused) {
    this.owner = owner;
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The target fragment is the one that showed this dialog, also after a recreation.
    owner = (ContactListBaseFragment) getTargetFragment();
    // The "numbers" argument must be set before the dialog is shown; without it getStringArrayList
    // returns null and toArray throws.
    ArrayList<String> numbers = getArguments().getStringArrayList("numbers");
    return new AlertDialog.Builder(getActivity()).setItems(numbers.toArray(new String[numbers.size()]), new PhoneNumberChooserListener(this, numbers)).create();
  }
}
