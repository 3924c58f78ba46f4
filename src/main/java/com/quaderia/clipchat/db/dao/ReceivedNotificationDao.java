/*
 * Maps ReceivedNotification objects to table C with six columns: required type and time integers,
 * an optional numeric message reference, and optional username and extra text. bindValues writes
 * the fields to parameters 1 to 6 in column order, readEntity reads cursor indexes 0 to 5 in the
 * same order into the constructor, and inserts copy the generated rowid back onto the entity.
 */
package com.quaderia.clipchat.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.quaderia.clipchat.db.ReceivedNotification;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

public class ReceivedNotificationDao extends AbstractDao<ReceivedNotification, Long> {

    public static final String TABLENAME = "C";

    public ReceivedNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        String constraint = "";
        // Columns 0 (type) and 4 (received time) are NOT NULL, and they are the two values bound
        // without a null check below.
        String sql = "CREATE TABLE " + constraint + "'C' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'0' INTEGER NOT NULL ," + // 1: type
                "'1' INTEGER," + // 2: message_id
                "'2' TEXT," + // 3: username
                "'3' TEXT," + // 4: data
                "'4' INTEGER NOT NULL );"; // 5: received
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS '" + "" + "C'";
        db.execSQL(sql);
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReceivedNotification entity) {
        // Clearing first turns each skipped nullable value into NULL instead of an earlier row's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());

        // The message id is a Long, so a notification without one stores NULL and reads back as
        // null.
        Long message_id = entity.getMessageId();
        if (message_id != null) {
            stmt.bindLong(3, message_id);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }

        String data = entity.getExtra();
        if (data != null) {
            stmt.bindString(5, data);
        }
        // The time goes to parameter 6, the last column, and is read back with getLong at cursor
        // index 5.
        stmt.bindLong(6, entity.getTime());
    }

    @Override
    public final Long getKey(ReceivedNotification entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public final ReceivedNotification readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order: id, type, message id, username, extra, time.
        ReceivedNotification entity = new ReceivedNotification(
                cursor.isNull(0) ? null : cursor.getLong(0), // id
                cursor.getInt(1), // type
                cursor.isNull(2) ? null : cursor.getLong(2), // message_id
                cursor.isNull(3) ? null : cursor.getString(3), // username
                cursor.isNull(4) ? null : cursor.getString(4), // data
                cursor.getLong(5) // received
        );
        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(ReceivedNotification entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected final void readEntity(Cursor cursor, ReceivedNotification entity, int offset) {
        // Every call throws; only new ReceivedNotification instances are built from rows.
        throw new UnsupportedOperationException();
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Type and Received use primitive classes, which matches their NOT NULL columns, while
     * Message_id is a Long that may be null.
     */
    public static class Properties {

        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Type = new Property(1, int.class, "type", false, "0");
        public static final Property Message_id = new Property(2, Long.class, "message_id", false, "1");
        public static final Property Username = new Property(3, String.class, "username", false, "2");
        public static final Property Data = new Property(4, String.class, "data", false, "3");
        public static final Property Received = new Property(5, long.class, "received", false, "4");

    }
}
