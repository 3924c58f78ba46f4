/*
 * Deletes every stored received notification on IntentService's worker thread whenever any intent
 * arrives; the intent's contents are ignored.
 */
package com.quaderia.clipchat.services;

import android.app.IntentService;
import android.content.Intent;

import com.quaderia.clipchat.db.dao.Database;

public class ClearNotificationsService extends IntentService {

    public ClearNotificationsService() {
        super("Clear notifications");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Database.getSession().getReceivedNotificationDao().deleteAll();
    }

}
