/*
 * Maps SentClip objects to table B, whose ten columns have the same layout, bindings and reads as
 * table F in FeedClipDao; the two are defined separately, so a change to one layout leaves the
 * other as it is. Writes fill statement parameters 1 to 10 in column order, reads take cursor
 * indexes 0 to 9 into the SentClip constructor, and inserts copy the rowid back onto the entity.
 */
package com.quaderia.clipchat.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.quaderia.clipchat.db.SentClip;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class ReceivedClipDao extends AbstractDao<SentClip, Long> {

    public static final String TABLENAME = "B";

    public ReceivedClipDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        String constraint = "";
        // Columns 1 and 4 are NOT NULL; the entity values bound to them, parameters 3 and 6, are
        // written without a null check. Example: the local path is parameter 6, stored column 4,
        // cursor index 5.
        String sql = "CREATE TABLE " + constraint + "'B' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'0' TEXT," + // 1: mediaUrl
                "'1' INTEGER NOT NULL ," + // 2: created
                "'2' TEXT," + // 3: recipient
                "'3' TEXT," + // 4: sender
                "'4' TEXT NOT NULL ," + // 5: mimeType
                "'5' TEXT," + // 6: localUri
                "'6' INTEGER," + // 7: random
                "'7' INTEGER," + // 8: commited
                "'8' INTEGER);"; // 9: status
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS '" + "" + "B'";
        db.execSQL(sql);
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SentClip entity) {
        // Clearing first makes every nullable value skipped below go in as NULL rather than a
        // value left from an earlier row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null, _id stays NULL and SQLite assigns the next rowid, which
            // updateKeyAfterInsert sets on the entity.
            stmt.bindLong(1, id);
        }

        String mediaUrl = entity.getSender();
        if (mediaUrl != null) {
            stmt.bindString(2, mediaUrl);
        }
        stmt.bindLong(3, entity.getTimestamp());

        String recipient = entity.getImageUrl();
        if (recipient != null) {
            stmt.bindString(4, recipient);
        }

        String sender = entity.getCaption();
        if (sender != null) {
            stmt.bindString(5, sender);
        }
        // A null local path makes bindString throw IllegalArgumentException, matching the NOT NULL
        // column.
        stmt.bindString(6, entity.getLocalPath());

        String localUri = entity.getThumbnailPath();
        if (localUri != null) {
            stmt.bindString(7, localUri);
        }

        Boolean random = entity.getRead();
        if (random != null) {
            // Stored as 1 or 0 and read back as true for any nonzero value.
            stmt.bindLong(8, random ? 1 : 0);
        }

        Boolean commited = entity.getSaved();
        if (commited != null) {
            stmt.bindLong(9, commited ? 1 : 0);
        }

        Integer status = entity.getStatusCode();
        if (status != null) {
            // Status is a nullable Integer, so a missing status stores NULL and reads back as
            // null.
            stmt.bindLong(10, status);
        }
    }

    @Override
    public final Long getKey(SentClip entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public final SentClip readEntity(Cursor cursor, int offset) {
        // Constructor order must match the column order; indexes 2 and 5 are read without an
        // isNull check because their columns are NOT NULL.
        SentClip entity = new SentClip(
                cursor.isNull(0) ? null : cursor.getLong(0), // id
                cursor.isNull(1) ? null : cursor.getString(1), // mediaUrl
                cursor.getLong(2), // created
                cursor.isNull(3) ? null : cursor.getString(3), // recipient
                cursor.isNull(4) ? null : cursor.getString(4), // sender
                cursor.getString(5), // mimeType
                cursor.isNull(6) ? null : cursor.getString(6), // localUri
                cursor.isNull(7) ? null : cursor.getShort(7) != 0, // random
                cursor.isNull(8) ? null : cursor.getShort(8) != 0, // commited
                cursor.isNull(9) ? null : cursor.getInt(9) // status
        );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(SentClip entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final void readEntity(Cursor cursor, SentClip entity, int offset) {
        // Every call throws; rows are read only into new SentClip instances.
        throw new UnsupportedOperationException();
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Property names and stored columns match those in FeedClipDao's Properties, so a condition
     * built from Status here filters column 8 of table B.
     */
    public static class Properties {

        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property MediaUrl = new Property(1, String.class, "mediaUrl", false, "0");
        public static final Property Created = new Property(2, long.class, "created", false, "1");
        public static final Property Recipient = new Property(3, String.class, "recipient", false, "2");
        public static final Property Sender = new Property(4, String.class, "sender", false, "3");
        public static final Property MimeType = new Property(5, String.class, "mimeType", false, "4");
        public static final Property LocalUri = new Property(6, String.class, "localUri", false, "5");
        public static final Property Random = new Property(7, Boolean.class, "random", false, "6");
        public static final Property Commited = new Property(8, Boolean.class, "commited", false, "7");
        public static final Property Status = new Property(9, Integer.class, "status", false, "8");

    }
}
