/*
 * Adds nothing: onCreate only defers to CommitStatusService.
 */
package com.quaderia.clipchat.services;

public final class CommitStatusService_ extends CommitStatusService {

    @Override
    public final void onCreate() {
        super.onCreate();
    }
}
