/*
 * Maps Friend objects to table A with eight columns: a required name in the indexed text column
 * AA, plus nullable text, count, flag, time and URL columns. bindValues writes an entity's fields
 * in column order for inserts and updates, readEntity builds a Friend from a row in the same
 * order, and updateKeyAfterInsert puts the new rowid on the entity.
 */
package com.quaderia.clipchat.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.quaderia.clipchat.db.Friend;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class FriendDao extends AbstractDao<Friend, Long> {

    public static final String TABLENAME = "A";

    public FriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        // constraint is empty, so both statements are plain CREATE without IF NOT EXISTS and throw
        // if table A or index IDX_O already exists.
        String constraint = "";
        String sql = "CREATE TABLE " + constraint + "'A' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'AA' TEXT NOT NULL ," + // 1: username
                "'1' TEXT," + // 2: note
                "'2' INTEGER," + // 3: sent
                "'3' INTEGER," + // 4: viewed
                "'4' INTEGER," + // 5: blocked
                "'5' INTEGER," + // 6: recentTime
                "'6' TEXT);"; // 7: avatarUrl
        db.execSQL(sql);
        // The index on AA serves lookups by name. Dropping table A removes the index too, so
        // onUpgrade can recreate both without a clash.
        sql = "CREATE INDEX " + constraint + "IDX_O ON A" +
                " (AA);";
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS '" + "" + "A'";
        db.execSQL(sql);
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Friend entity) {
        // Clearing first makes each nullable value skipped below go in as NULL rather than keep a
        // value bound for an earlier row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Column AA is NOT NULL, so getName must not return null; bindString throws
        // IllegalArgumentException on null.
        stmt.bindString(2, entity.getName());

        String note = entity.getDisplayName();
        if (note != null) {
            stmt.bindString(3, note);
        }

        Integer sent = entity.getClipCount();
        if (sent != null) {
            stmt.bindLong(4, sent);
        }

        Integer viewed = entity.getScore();
        if (viewed != null) {
            stmt.bindLong(5, viewed);
        }

        Boolean blocked = entity.getBlocked();
        if (blocked != null) {
            // Stored as 1 or 0; readEntity reads any nonzero value as true.
            stmt.bindLong(6, blocked ? 1 : 0);
        }

        // Column 5 is read back with getLong, so values beyond the int range keep their full size.
        Long recentTime = entity.getAddedAt();
        if (recentTime != null) {
            stmt.bindLong(7, recentTime);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(8, avatarUrl);
        }
    }

    @Override
    public final Long getKey(Friend entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public final Friend readEntity(Cursor cursor, int offset) {
        // Order must match the Friend constructor; only index 1, the name, skips the isNull check
        // because its column is NOT NULL.
        Friend entity = new Friend(
                cursor.isNull(0) ? null : cursor.getLong(0), // id
                cursor.getString(1), // username
                cursor.isNull(2) ? null : cursor.getString(2), // note
                cursor.isNull(3) ? null : cursor.getInt(3), // sent
                cursor.isNull(4) ? null : cursor.getInt(4), // viewed
                cursor.isNull(5) ? null : cursor.getShort(5) != 0, // blocked
                cursor.isNull(6) ? null : cursor.getLong(6), // recentTime
                cursor.isNull(7) ? null : cursor.getString(7) // avatarUrl
        );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(Friend entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final void readEntity(Cursor cursor, Friend entity, int offset) {
        // Every call throws; rows can only be read into new Friend instances.
        throw new UnsupportedOperationException();
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Username maps to column AA, so a query condition on Properties.Username compares against the
     * indexed column.
     */
    public static class Properties {

        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Username = new Property(1, String.class, "username", false, "AA");
        public static final Property Note = new Property(2, String.class, "note", false, "1");
        public static final Property Sent = new Property(3, Integer.class, "sent", false, "2");
        public static final Property Viewed = new Property(4, Integer.class, "viewed", false, "3");
        public static final Property Blocked = new Property(5, Boolean.class, "blocked", false, "4");
        public static final Property RecentTime = new Property(6, Long.class, "recentTime", false, "5");
        public static final Property AvatarUrl = new Property(7, String.class, "avatarUrl", false, "6");

    }
}
