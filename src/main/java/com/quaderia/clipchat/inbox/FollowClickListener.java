/*
 * Click handler for the follow row: runs an AddFriendTask for the stored username with the
 * dialog's friendsStore and a null last argument, then dismisses the dialog.
 */
package com.quaderia.clipchat.inbox;

import android.view.View;

import com.quaderia.clipchat.friends.AddFriendTask;

final class FollowClickListener implements View.OnClickListener {
  final ClipOptionsDialog dialog;
  final String username;

  FollowClickListener(ClipOptionsDialog dialog, String username) {
    this.dialog = dialog;
    this.username = username;
  }

  @Override
  public final void onClick(View view) {
    new AddFriendTask(dialog.getActivity(), dialog.friendsStore, username, null).execute();
    dialog.dismiss();
  }
}
