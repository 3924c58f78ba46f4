/*
 * Click handler for the report action: shows a ReportUserDialog for the stored username and clip
 * id under fragment tag reportUser, using the dialog's friendsStore, then dismisses the options
 * dialog.
 */
package com.quaderia.clipchat.inbox;

import android.view.View;

import com.quaderia.clipchat.friends.ReportUserDialog;

final class ReportUserClickListener implements View.OnClickListener {
  final ClipOptionsDialog dialog;
  final String username;
  final long clipId;

  ReportUserClickListener(ClipOptionsDialog dialog, String username, long clipId) {
    this.dialog = dialog;
    this.username = username;
    this.clipId = clipId;
  }

  @Override
  public final void onClick(View view) {
    new ReportUserDialog(dialog.getActivity(), dialog.friendsStore, username, clipId).show(dialog
            .getActivity().getSupportFragmentManager(), "reportUser");
    dialog.dismiss();
  }
}
