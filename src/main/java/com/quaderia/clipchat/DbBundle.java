/*
 * Pairs a list of friends with a list of friend groups in two final fields, as passed in.
 */
package com.quaderia.clipchat;

import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.db.FriendGroup;

import java.util.List;

public final class DbBundle {
    public final List<Friend> friends;
    public final List<FriendGroup> groups;

    public DbBundle(List<Friend> friends, List<FriendGroup> groups) {
        this.friends = friends;
        this.groups = groups;
    }
}
