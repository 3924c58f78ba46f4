/*
 * Button listener for ContactErrorDialogFragment. which is ignored, so every button it is attached
 * to finishes the activity, found through the fragment at click time.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.DialogInterface;

final class ContactErrorOkListener
  implements DialogInterface.OnClickListener
{
  final ContactErrorDialogFragment fragment;
  
  ContactErrorOkListener(ContactErrorDialogFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // OK finishes the hosting activity, not just the dialog.
    fragment.getActivity().finish();
  }
}
