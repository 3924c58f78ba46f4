/*
 * Plain holder for a friend row's views and username, with no logic. FriendUnfollowClickListener
 * and FriendRowCallback toggle addThrobber and addText on it.
 */
package com.quaderia.clipchat.friends;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Row tag for FriendsAdapter. username is the friend the row shows now.
 */
final class FriendViewHolder {
	public String username;
	public TextView nameText, noteText, addText;
	public View nameHolder, addButton;
	public ProgressBar addThrobber;
	public ImageView thumbnail;

	FriendViewHolder() {
	}
}
