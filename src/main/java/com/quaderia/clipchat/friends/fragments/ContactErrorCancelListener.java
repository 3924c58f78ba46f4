/*
 * Holds the ContactErrorDialogFragment it was built for and looks up that fragment's activity only
 * when the cancel happens.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.DialogInterface;

final class ContactErrorCancelListener
  implements DialogInterface.OnCancelListener
{
  final ContactErrorDialogFragment fragment;
  
  ContactErrorCancelListener(ContactErrorDialogFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onCancel(DialogInterface dialog) {
    // Cancelling with back or an outside touch closes the whole activity, the same as OK.
    fragment.getActivity().finish();
  }
}
