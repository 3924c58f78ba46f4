package com.quaderia.clipchat.db.dao;

import de.greenrobot.dao.Property;

/**
 * Ordinals must match the cursor indexes in ReceivedClipDao, and column names must match its
 * CREATE TABLE.
 */
public class ReceivedClipDao$Properties {

    public static final Property Id = new Property(0, Long.class, "id", true, "_id");
    public static final Property MediaUrl = new Property(1, String.class, "mediaUrl", false, "0");
    /**
     * long.class is primitive because this column is NOT NULL; the nullable fields use boxed
     * types.
     */
    public static final Property Created = new Property(2, long.class, "created", false, "1");
    public static final Property Recipient = new Property(3, String.class, "recipient", false, "2");
    public static final Property Sender = new Property(4, String.class, "sender", false, "3");
    public static final Property MimeType = new Property(5, String.class, "mimeType", false, "4");
    public static final Property LocalUri = new Property(6, String.class, "localUri", false, "5");
    public static final Property Random = new Property(7, Boolean.class, "random", false, "6");
    public static final Property Commited = new Property(8, Boolean.class, "commited", false, "7");
    public static final Property Status = new Property(9, Integer.class, "status", false, "8");

}
