/*
 * Plain view holder with no logic. name is the lookup key, and the views show the row's text,
 * check mark and avatar.
 */
package com.quaderia.clipchat.friends;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row tag for StickyFriendAdapter. Clicks match visible rows against name.
 */
final class StickyFriendViewHolder {
    public String name;
    public TextView nameView, noteView;
    public ImageView checkView, avatarView;

    StickyFriendViewHolder() {
    }
}
