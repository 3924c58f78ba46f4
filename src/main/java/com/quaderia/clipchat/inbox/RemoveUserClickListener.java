/*
 * Click handler for the unfollow row: shows a RemoveFriendDialog for the stored username under
 * fragment tag removeUser, using the dialog's friendsStore, then dismisses the options dialog.
 */
package com.quaderia.clipchat.inbox;

import android.view.View;

import com.quaderia.clipchat.friends.RemoveFriendDialog;

final class RemoveUserClickListener implements View.OnClickListener {
  final ClipOptionsDialog dialog;
  final String username;

  RemoveUserClickListener(ClipOptionsDialog dialog, String username) {
    this.dialog = dialog;
    this.username = username;
  }

  @Override
  public final void onClick(View view) {
    new RemoveFriendDialog(dialog.getActivity(), dialog.friendsStore, username).show(dialog
            .getActivity().getSupportFragmentManager(), "removeUser");
    dialog.dismiss();
  }
}
