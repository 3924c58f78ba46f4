package com.quaderia.clipchat.db.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * The seven DAO classes appear in the same order in createAllTables, dropAllTables and the
 * constructor, and DaoSession expects a config for each of them.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Any change to this number makes the open helper drop and rebuild every table on next open,
     * so all stored rows are lost.
     */
    public static final int SCHEMA_VERSION = 17;

    /**
     * Each createTable uses plain CREATE TABLE, so running this over tables that already exist
     * throws.
     */
    public static void createAllTables(SQLiteDatabase db) {
        FriendDao.createTable(db);
        ReceivedClipDao.createTable(db);
        SentClipDao.createTable(db);
        WaitingClipDao.createTable(db);
        ReceivedNotificationDao.createTable(db);
        FriendGroupDao.createTable(db);
        FeedClipDao.createTable(db);
    }

    /**
     * Every drop uses IF EXISTS, so this also works on a database missing some tables.
     */
    public static void dropAllTables(SQLiteDatabase db) {
        FriendDao.dropTable(db);
        ReceivedClipDao.dropTable(db);
        SentClipDao.dropTable(db);
        WaitingClipDao.dropTable(db);
        ReceivedNotificationDao.dropTable(db);
        FriendGroupDao.dropTable(db);
        FeedClipDao.dropTable(db);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db);
        a(FriendDao.class);
        a(ReceivedClipDao.class);
        a(SentClipDao.class);
        a(WaitingClipDao.class);
        a(ReceivedNotificationDao.class);
        a(FriendGroupDao.class);
        a(FeedClipDao.class);
    }

    public final DaoSession newSession() {
        return new DaoSession(a, IdentityScopeType.Session, c);
    }
}
