/*
 * Builds the JSON for notification settings. The push flags are nested under push_notifications,
 * and a separate allow_friends_only flag sits at the top level.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public final class RestNotificationSettings {
    @SerializedName("push_notifications")
    RestPushSettings pushNotifications;

    @SerializedName("allow_friends_only")
    boolean allowFriendsOnly;

    /**
     * allowFriendsOnly is the sixth argument and feedNotification the last. Every other flag is
     * passed on to RestPushSettings in the same relative order.
     */
    public RestNotificationSettings(boolean messageReceived, boolean messageOpened, boolean screenshotTaken, boolean friendJoined, boolean friendAdded, boolean allowFriendsOnly, boolean feedNotification) {
        this.pushNotifications = new RestPushSettings(messageReceived, messageOpened, screenshotTaken, friendJoined, friendAdded, feedNotification);
        this.allowFriendsOnly = allowFriendsOnly;
    }
}
