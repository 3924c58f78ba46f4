/*
 * Wraps SyncManager in a lazily created singleton built from the application context. The first
 * getInstance call creates it, and later calls return that instance without using their argument.
 */
package com.quaderia.clipchat.network;

import android.app.Activity;
import android.content.Context;

public final class SyncManagerInstance extends SyncManager {
    private static SyncManagerInstance instance;
    private Context appContext;

    private SyncManagerInstance(Context context) {
        super(context);
        this.appContext = context;
        if (appContext instanceof Activity) {

        }
    }

    public final void verifyContext() {
        if (!(appContext instanceof Activity)) {

        }
    }

    public static SyncManagerInstance getInstance(Context context) {
        if (instance == null)
            instance = new SyncManagerInstance(context.getApplicationContext());


        return instance;
    }
}
