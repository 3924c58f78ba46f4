/*
 * Builds the options dialog for one clip from arguments packed by newInstance. It chooses a follow
 * or unfollow row from the friend store, adds a delete action for received and sent clips, and
 * adds block and report actions for every sender except official_team. Each action is a separate
 * listener that reads clipManager or friendsStore from this dialog and then dismisses it. Both
 * fields are filled by the ClipOptionsFragment subclass that newInstance creates.
 */
package com.quaderia.clipchat.inbox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.network.BaseClipManager;
import com.quaderia.clipchat.ui.DarkenRelativeLayout;

public class ClipOptionsDialog extends DialogFragment {
  /** ClipManager to make stateful changes. */
  protected BaseClipManager clipManager;
  protected FriendManager friendsStore;

  /**
   * id is unboxed into the bundle, so a null id throws here.
   */
  public static ClipOptionsDialog newInstance(String username, Long id, boolean waitingClip, ClipType clipType) {
    Bundle args = new Bundle();
    args.putLong("id", id);
    args.putString("username", username);
    // The type travels as its ordinal and is rebuilt with values() in onCreateDialog, so the order
    // of ClipType constants must stay the same between the two.
    args.putInt("type", clipType.ordinal());
    args.putBoolean("waiting", waitingClip);
    ClipOptionsDialog clipFrag = new ClipOptionsFragment();
    clipFrag.setArguments(args);
    return clipFrag;
  }

  @Override public Dialog onCreateDialog(final Bundle savedInstanceState) {
    final long id = getArguments().getLong("id");
    final String username = getArguments().getString("username");
    final ClipType clipType = ClipType.values()[getArguments().getInt("type")];
    boolean waitingClip = getArguments().getBoolean("waiting");
    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_clip, null);
    DarkenRelativeLayout followRow = (DarkenRelativeLayout) view.findViewById(R.id.dialog_clip_follow_friend);
    TextView followFriend = (TextView) view.findViewById(R.id.dialog_clip_follow_text);
    // friendsStore must already be set, which ClipOptionsFragment does in onCreate; following
    // gives a red unfollow row, otherwise a blue follow row.
    if (friendsStore.isFollowing(username)) {
      followFriend.setText(R.string.dialog_clip_unfollow_friend);
      followRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_red));
      followRow.setOnClickListener(new RemoveUserClickListener(this, username));
    } else {
      followFriend.setText(R.string.dialog_clip_follow_friend);
      followRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_blue));
      followRow.setOnClickListener(new FollowClickListener(this, username));
    }

    // Feed clips hide the whole delete holder; RECEIVED and SENT clips keep it.
    if (clipType == ClipType.FEED) {
      view.findViewById(R.id.dialog_clip_delete_holder).setVisibility(View.GONE);
    } else {
      view.findViewById(R.id.dialog_clip_delete).setOnClickListener(new DeleteClickListener(this, clipType, waitingClip, id));
    }

    if (username.equals("official_team")) {
      view.findViewById(R.id.dialog_clip_block_user).setVisibility(View.GONE);
      view.findViewById(R.id.dialog_clip_report_user).setVisibility(View.GONE);
    } else {
      view.findViewById(R.id.dialog_clip_block_user).setOnClickListener(new BlockUserClickListener(this, username));
      view.findViewById(R.id.dialog_clip_report_user).setOnClickListener(new ReportUserClickListener(this, username, id));
    }

    adb.setView(view);
    return adb.create();
  }
}
