/*
 * Holds one process-wide DaoSession over the file clipchat.db. init must run before getSession,
 * and a later init replaces the session with one built on a new helper.
 */
package com.quaderia.clipchat.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class Database {

    private static DaoSession session;
    private static boolean initialized = false;

    public static void init(Context context) {
        // The application context is used because the helper keeps its context for as long as the
        // static session lives.
        SQLiteOpenHelper helper = new DaoMaster.ClipchatOpenHelper(context.getApplicationContext(), "clipchat.db");
        DaoMaster master = new DaoMaster(helper.getWritableDatabase());
        session = master.newSession();
        initialized = true;
    }

    public static DaoSession getSession() {
        if (!initialized) {
            throw new SQLiteException("Database not initialized!");
        } else {
            return session;
        }
    }
}
