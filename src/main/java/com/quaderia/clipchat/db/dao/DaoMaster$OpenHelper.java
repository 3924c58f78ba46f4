package com.quaderia.clipchat.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the file at DaoMaster.SCHEMA_VERSION and builds every table when the database is new.
 */
public abstract class DaoMaster$OpenHelper
        extends SQLiteOpenHelper {

    public DaoMaster$OpenHelper(Context context, String name) {
        super(context, name, null, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(db);
    }
}
