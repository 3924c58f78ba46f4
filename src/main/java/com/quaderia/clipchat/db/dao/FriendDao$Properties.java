package com.quaderia.clipchat.db.dao;

import de.greenrobot.dao.Property;

/**
 * Ordinals must match the cursor indexes in FriendDao, and column names must match its CREATE
 * TABLE; only Id is the primary key.
 */
public class FriendDao$Properties {

    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property Username = new Property(1, String.class, "username", false, "AA");
    public static final Property Note = new Property(2, String.class, "note", false, "1");
    public static final Property Sent = new Property(3, Integer.class, "sent", false, "2");
    public static final Property Viewed = new Property(4, Integer.class, "viewed", false, "3");
    public static final Property Blocked = new Property(5, Boolean.class, "blocked", false, "4");
    public static final Property RecentTime = new Property(6, Long.class, "recentTime", false, "5");
    public static final Property AvatarUrl = new Property(7, String.class, "avatarUrl", false, "6");

}
