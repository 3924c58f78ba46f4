/*
 * Creates and drops all seven entity tables together, and builds DaoSession objects from the DAO
 * configurations registered here. The nested helpers link the schema version to SQLiteOpenHelper:
 * a new database file gets every table through onCreate, and each upgrade to a higher version
 * wipes all the tables and builds them again.
 */
package com.quaderia.clipchat.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper, so raising it makes the next open of an existing file run
     * onUpgrade, which in ClipchatOpenHelper deletes every stored row.
     */
    public static final int SCHEMA_VERSION = 17;

    /**
     * Uses plain CREATE TABLE, so it throws if a table already exists; it is reached only on a new
     * file or right after dropAllTables.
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

    public static void dropAllTables(SQLiteDatabase db) {
        FriendDao.dropTable(db);
        ReceivedClipDao.dropTable(db);
        SentClipDao.dropTable(db);
        WaitingClipDao.dropTable(db);
        ReceivedNotificationDao.dropTable(db);
        FriendGroupDao.dropTable(db);
        FeedClipDao.dropTable(db);
    }

    /**
     * Each registered class gets a DaoConfig in daoConfigMap, and DaoSession looks up all seven,
     * so a DAO left out here makes session creation fail.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FriendDao.class);
        registerDaoClass(ReceivedClipDao.class);
        registerDaoClass(SentClipDao.class);
        registerDaoClass(WaitingClipDao.class);
        registerDaoClass(ReceivedNotificationDao.class);
        registerDaoClass(FriendGroupDao.class);
        registerDaoClass(FeedClipDao.class);
    }

    /**
     * This is the overload Database.init uses, giving a session-wide identity scope.
     */
    public final DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public final DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper
            extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, null, DaoMaster.SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DaoMaster.createAllTables(db);
        }
    }

    /**
     * WARNING: Drops all tables on upgrade!
     */
    public static class ClipchatOpenHelper
            extends OpenHelper {

        private final Context context;

        public ClipchatOpenHelper(Context context, String name) {
            super(context, name);
            this.context = context;
        }

        /**
         * The version numbers are ignored, so every upgrade drops all seven tables and recreates
         * them empty. The flag is written with commit, so it is stored before the data is removed.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			/*
             * Need to re-download friends on upgrade
			 */
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("friends_downloaded", false).commit();
            DaoMaster.dropAllTables(db);
            onCreate(db);
        }
    }
}
