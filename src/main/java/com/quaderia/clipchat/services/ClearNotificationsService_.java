/*
 * Subclass whose onCreate only defers to ClearNotificationsService.
 */
package com.quaderia.clipchat.services;

public final class ClearNotificationsService_
    extends ClearNotificationsService
{

    @Override
    public final void onCreate() {
        super.onCreate();
    }

}
