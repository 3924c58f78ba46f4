package com.quaderia.clipchat.friends.fragments;

import android.content.DialogInterface;

final class ErrorDialogOkListener2
  implements DialogInterface.OnClickListener
{
  final ContactErrorDialogFragment fragment;
  
  ErrorDialogOkListener2(ContactErrorDialogFragment fragment2) {
    this.fragment = fragment2;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // OK finishes the hosting activity, not just the dialog.
    fragment.getActivity().finish();
  }
}
