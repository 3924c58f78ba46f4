/*
 * Plain holder for one inbox row's views and that row's username, tied to the InboxNewsAdapter
 * that created it; its fields are public and filled by code outside this class.
 */
package com.quaderia.clipchat.inbox;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaderia.clipchat.ui.DarkenRelativeLayout;

final class ClipRowHolder {
  final InboxNewsAdapter adapter;

  private ClipRowHolder(InboxNewsAdapter adapter) {
    this.adapter = adapter;
  }

  // Constructor used by the owning adapter.
  ClipRowHolder(InboxNewsAdapter adapter, byte unused) {
    this(adapter);
  }

  public ImageView thumbnail;
  public TextView senderName;
  public String username;
  public TextView timeLabel;
  public TextView statusLabel;
  public ProgressBar spinner;
  public DarkenRelativeLayout rootLayout;
}
