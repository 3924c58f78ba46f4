package com.quaderia.clipchat;

import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.db.FriendGroup;

import java.util.List;

public final class DbBundle {
    public final List<Friend> items;
    public final List<FriendGroup> others;

    /**
     * Both lists are kept as given, with no null check.
     */
    public DbBundle(List<Friend> items, List<FriendGroup> others) {
        this.items = items;
        this.others = others;
    }
}
