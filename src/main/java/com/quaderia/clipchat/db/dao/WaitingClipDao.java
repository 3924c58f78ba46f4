/*
 * A greenDAO access object for table E, which holds sixteen columns mapped to ClipSummary.
 * createTable fixes the columns, bindValues turns a ClipSummary into statement bindings,
 * readEntity rebuilds one from a cursor row, and Properties names the same columns for queries.
 * The columns at cursor indexes 3 and 7 are NOT NULL and are handled as primitives everywhere. All
 * other columns accept NULL and pass through null checks in both directions.
 */
package com.quaderia.clipchat.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.quaderia.clipchat.db.ClipSummary;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * Stores ClipSummary entities (the clips waiting for upload) in table E. Column N is cursor index
 * N and bind index N+1.
 */
public class WaitingClipDao extends AbstractDao<ClipSummary, Long> {

    public static final String TABLENAME = "E";

    public WaitingClipDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        // No IF NOT EXISTS is used, so creating table E while it already exists throws.
        String sql = "CREATE TABLE " + "" + "'E' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'0' INTEGER," + // 1: failed
                "'1' TEXT," + // 2: mediaPath
                "'2' INTEGER NOT NULL ," + // 3: flipped
                "'3' TEXT," + // 4: overlayPath
                "'4' INTEGER," + // 5: captionX
                "'5' INTEGER," + // 6: captionY
                "'6' INTEGER NOT NULL ," + // 7: created
                "'7' TEXT," + // 8: mimeType
                "'8' TEXT," + // 9: sender
                "'9' TEXT," + // 10: recipients
                "'10' INTEGER," + // 11: random
                "'11' INTEGER," + // 12: replyTo
                "'12' INTEGER," + // 13: ready
                "'13' INTEGER," + // 14: encrypted
                "'14' TEXT);"; // 15: previewPath
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        // IF EXISTS lets this run even when table E was never created.
        String sql = "DROP TABLE IF EXISTS '" + "" + "E'";
        db.execSQL(sql);
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key rather than 0.
        return cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClipSummary entity) {
        // Clearing first means a null field that is skipped below writes NULL instead of whatever
        // value the reused statement held before.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves bind 1 unset, so SQLite picks the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // getPinned() fills column '0'. True becomes 1, false becomes 0, and null stays NULL.
        Boolean failed = entity.getPinned();
        if (failed != null) {
            stmt.bindLong(2, failed ? 1 : 0);
        }

        String mediaPath = entity.getTitle();
        if (mediaPath != null) {
            stmt.bindString(3, mediaPath);
        }
        // Always bound, as 1 or 0, because column '2' is NOT NULL.
        stmt.bindLong(4, entity.getHidden() ? 1 : 0);

        String overlayPath = entity.getDescription();
        if (overlayPath != null) {
            stmt.bindString(5, overlayPath);
        }

        // Integers widen to long for bindLong and are read back with getInt.
        Integer captionX = entity.getWidth();
        if (captionX != null) {
            stmt.bindLong(6, captionX);
        }

        Integer captionY = entity.getHeight();
        if (captionY != null) {
            stmt.bindLong(7, captionY);
        }
        // Column '6' is NOT NULL and is always bound from getTimestamp().
        stmt.bindLong(8, entity.getTimestamp());

        String mimeType = entity.getLocalPath();
        if (mimeType != null) {
            stmt.bindString(9, mimeType);
        }

        String sender = entity.getCaption();
        if (sender != null) {
            stmt.bindString(10, sender);
        }

        String recipients = entity.getLabel();
        if (recipients != null) {
            stmt.bindString(11, recipients);
        }

        Boolean random = entity.getRead();
        if (random != null) {
            stmt.bindLong(12, random ? 1 : 0);
        }

        // A Long bound as is and read back with getLong(12).
        Long replyTo = entity.getExpiresAt();
        if (replyTo != null) {
            stmt.bindLong(13, replyTo);
        }

        Boolean ready = entity.getFlagged();
        if (ready != null) {
            stmt.bindLong(14, ready ? 1 : 0);
        }

        Boolean encrypted = entity.getMuted();
        if (encrypted != null) {
            stmt.bindLong(15, encrypted ? 1 : 0);
        }

        // Bind 16 is the last one and fills the final column, '14'.
        String previewPath = entity.getNote();
        if (previewPath != null) {
            stmt.bindString(16, previewPath);
        }
    }

    @Override
    public final Long getKey(ClipSummary entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public final ClipSummary readEntity(Cursor cursor, int offset) {
        // The argument order must match both the ClipSummary constructor and the cursor indexes. A
        // shift here would quietly swap fields that share a type, such as two Strings or two
        // Booleans.
        return new ClipSummary(
                cursor.isNull(0) ? null : cursor.getLong(0), // id
                cursor.isNull(1) ? null : cursor.getShort(1) != 0, // failed
                cursor.isNull(2) ? null : cursor.getString(2), // mediaPath
                cursor.getShort(3) != 0, // flipped
                cursor.isNull(4) ? null : cursor.getString(4), // overlayPath
                cursor.isNull(5) ? null : cursor.getInt(5), // captionX
                cursor.isNull(6) ? null : cursor.getInt(6), // captionY
                cursor.getLong(7), // created
                cursor.isNull(8) ? null : cursor.getString(8), // mimeType
                cursor.isNull(9) ? null : cursor.getString(9), // sender
                cursor.isNull(10) ? null : cursor.getString(10), // recipients
                cursor.isNull(11) ? null : cursor.getShort(11) != 0, // random
                cursor.isNull(12) ? null : cursor.getLong(12), // replyTo
                cursor.isNull(13) ? null : cursor.getShort(13) != 0, // ready
                cursor.isNull(14) ? null : cursor.getShort(14) != 0, // encrypted
                cursor.isNull(15) ? null : cursor.getString(15) // previewPath
        );
    }

    @Override
    protected final Long updateKeyAfterInsert(ClipSummary entity, long rowId) {
        // Stores the new rowid on the entity so later updates and deletes reach the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final void readEntity(Cursor cursor, ClipSummary entity, int offset) {
        // Always throws; only the overload that builds a new ClipSummary is supported.
        throw new UnsupportedOperationException();
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update methods write these entities.
        return true;
    }

    /**
     * Ordinals must match the cursor indexes above, and column names the CREATE TABLE.
     */
    public static class Properties {

        /**
         * The true flag marks the primary key, whose real column is '_id'.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Failed = new Property(1, Boolean.class, "failed", false, "0");
        public static final Property MediaPath = new Property(2, String.class, "mediaPath", false, "1");
        /**
         * boolean.class here and long.class at ordinal 7 are primitive because their columns are
         * NOT NULL.
         */
        public static final Property Flipped = new Property(3, boolean.class, "flipped", false, "2");
        public static final Property OverlayPath = new Property(4, String.class, "overlayPath", false, "3");
        public static final Property CaptionX = new Property(5, Integer.class, "captionX", false, "4");
        public static final Property CaptionY = new Property(6, Integer.class, "captionY", false, "5");
        public static final Property Created = new Property(7, long.class, "created", false, "6");
        public static final Property MimeType = new Property(8, String.class, "mimeType", false, "7");
        public static final Property Sender = new Property(9, String.class, "sender", false, "8");
        public static final Property Recipients = new Property(10, String.class, "recipients", false, "9");
        public static final Property Random = new Property(11, Boolean.class, "random", false, "10");
        public static final Property ReplyTo = new Property(12, Long.class, "replyTo", false, "11");
        public static final Property Ready = new Property(13, Boolean.class, "ready", false, "12");
        public static final Property Encrypted = new Property(14, Boolean.class, "encrypted", false, "13");
        /**
         * Ordinal 15 is the last cursor index. A new column would need ordinal 16, bind index 17
         * and a matching entry in CREATE TABLE.
         */
        public static final Property PreviewPath = new Property(15, String.class, "previewPath", false, "14");

    }
}
