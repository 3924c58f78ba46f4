package com.quaderia.clipchat.db.dao;

import de.greenrobot.dao.Property;

/**
 * Ordinals must match the cursor indexes in FriendGroupDao, and column names must match its CREATE
 * TABLE.
 */
public class FriendGroupDao$Properties {

    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property Name = new Property(1, String.class, "name", false, "AA");
    public static final Property Order = new Property(2, Integer.class, "order", false, "1");
    public static final Property FriendCount = new Property(3, Integer.class, "friendCount", false, "2");
    public static final Property FriendList = new Property(4, String.class, "friendList", false, "3");

}
