/*
 * Maps FriendGroup objects to table G with five columns: a required name, two integers for sort
 * order and size, and a nullable text column holding the member names. Writes bind the fields in
 * column order, reads build a FriendGroup in the same order, and inserts copy the new rowid back
 * onto the entity.
 */
package com.quaderia.clipchat.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.quaderia.clipchat.db.FriendGroup;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class FriendGroupDao extends AbstractDao<FriendGroup, Long> {

    public static final String TABLENAME = "G";

    public FriendGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        String constraint = "";
        // Only AA is NOT NULL; the other value columns accept NULL at the SQL level.
        String sql = "CREATE TABLE " + constraint + "'G' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'AA' TEXT NOT NULL ," + // 1: name
                "'1' INTEGER," + // 2: order
                "'2' INTEGER," + // 3: friendCount
                "'3' TEXT);"; // 4: friendList
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS '" + "" + "G'";
        db.execSQL(sql);
    }

    @Override
    protected final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendGroup entity) {
        // Clearing first means a null member list below goes in as NULL instead of keeping an
        // earlier row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id lets SQLite assign the rowid, which updateKeyAfterInsert writes back.
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
        // Sort order and size are always bound as numbers, so rows written here never hold NULL in
        // columns 1 and 2.
        stmt.bindLong(3, entity.getSortOrder());
        stmt.bindLong(4, entity.getSize());

        String friendList = entity.getMemberNames();
        if (friendList != null) {
            stmt.bindString(5, friendList);
        }
    }

    @Override
    protected final Long getKey(FriendGroup entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected final FriendGroup readEntity(Cursor cursor, int offset) {
        // Index 4 is the only optional value read back; indexes 2 and 3 are read directly as ints,
        // in the constructor's order.
        FriendGroup entity = new FriendGroup(
                cursor.isNull(0) ? null : cursor.getLong(0), // id
                cursor.getString(1), // name
                cursor.getInt(2), // order
                cursor.getInt(3), // friendCount
                cursor.isNull(4) ? null : cursor.getString(4) // friendList
        );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(FriendGroup entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final void readEntity(Cursor cursor, FriendGroup entity, int offset) {
        // Every call throws; only new FriendGroup instances are built from rows.
        throw new UnsupportedOperationException();
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Order maps to column 1 and FriendCount to column 2, so ordering a query by Properties.Order
     * sorts on column 1.
     */
    public static class Properties {

        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "AA");
        public static final Property Order = new Property(2, Integer.class, "order", false, "1");
        public static final Property FriendCount = new Property(3, Integer.class, "friendCount", false, "2");
        public static final Property FriendList = new Property(4, String.class, "friendList", false, "3");

    }
}
