/*
 * Holds a group row's cached name TextView plus the name and id last bound to it, stored as the
 * row's tag.
 */
package com.quaderia.clipchat.friends;

import android.widget.TextView;

final class GroupViewHolder {
    String name;
    long id;
    public TextView nameView;
    final GroupFriendAdapter owner;
    
    GroupViewHolder(GroupFriendAdapter aOwner) {
        owner = aOwner;
    }
}
