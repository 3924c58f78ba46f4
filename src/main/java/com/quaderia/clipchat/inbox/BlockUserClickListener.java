/*
 * Click handler for the block action: shows a BlockFriendDialog for the stored username under
 * fragment tag blockUser, using the options dialog's friendsStore, then dismisses the options
 * dialog.
 */
package com.quaderia.clipchat.inbox;

import android.view.View;

import com.quaderia.clipchat.friends.BlockFriendDialog;

final class BlockUserClickListener implements View.OnClickListener {
  final ClipOptionsDialog dialog;
  final String username;

  BlockUserClickListener(ClipOptionsDialog dialog, String username) {
    this.dialog = dialog;
    this.username = username;
  }

  @Override
  public final void onClick(View view) {
    new BlockFriendDialog(dialog.getActivity(), dialog.friendsStore, username).show(dialog
            .getActivity().getSupportFragmentManager(), "blockUser");
    dialog.dismiss();
  }
}
