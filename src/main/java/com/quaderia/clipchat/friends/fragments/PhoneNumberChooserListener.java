/*
 * Dialog click listener that treats the index of the tapped item as a position in the numbers list
 * and passes that number to sendSms on the chooser's owner.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.DialogInterface;

import java.util.ArrayList;

final class PhoneNumberChooserListener
  implements DialogInterface.OnClickListener
{
  final PhoneNumberChooserDialog chooser;
  final ArrayList numbers;
  
  PhoneNumberChooserListener(PhoneNumberChooserDialog chooser, ArrayList numbers) {
    this.chooser = chooser;
    this.numbers = numbers;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // which must be a valid index into numbers, so the dialog's items must appear in the same
    // order as the list.
    chooser.owner.sendSms((String) numbers.get(which));
  }
}
