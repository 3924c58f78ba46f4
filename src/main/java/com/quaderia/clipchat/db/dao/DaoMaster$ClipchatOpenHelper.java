package com.quaderia.clipchat.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

/**
 * WARNING: Drops all tables on upgrade!
 */
public class DaoMaster$ClipchatOpenHelper
        extends DaoMaster$OpenHelper {

    /**
     * The context is held only to reach default shared preferences during an upgrade.
     */
    private final Context context;

    public DaoMaster$ClipchatOpenHelper(Context context, String name) {
        super(context, name);
        this.context = context;
    }

    /**
     * This discards data instead of migrating it. It runs only when the stored version differs
     * from SCHEMA_VERSION.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";

		/*
         * Need to re-download friends on upgrade
		 */
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("friends_downloaded", false).commit();
        // The drop must come before onCreate, whose plain CREATE TABLE statements would fail on
        // tables that still exist.
        DaoMaster.dropAllTables(db);
        onCreate(db);
    }
}
