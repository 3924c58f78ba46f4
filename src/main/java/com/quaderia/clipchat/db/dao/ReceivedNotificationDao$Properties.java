package com.quaderia.clipchat.db.dao;

import de.greenrobot.dao.Property;

/**
 * Ordinals must match the cursor indexes in ReceivedNotificationDao. int and long are primitive
 * exactly where the columns are NOT NULL.
 */
public class ReceivedNotificationDao$Properties {

    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property Type = new Property(1, int.class, "type", false, "0");
    public static final Property Message_id = new Property(2, Long.class, "message_id", false, "1");
    public static final Property Username = new Property(3, String.class, "username", false, "2");
    public static final Property Data = new Property(4, String.class, "data", false, "3");
    public static final Property Received = new Property(5, long.class, "received", false, "4");

}
