/*
 * Six on/off push-notification flags. Gson writes each flag under its own snake_case key, and
 * RestNotificationSettings nests the whole object under push_notifications.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public final class RestPushSettings{
    @SerializedName("message_received")
    boolean messageReceived;

    @SerializedName("message_opened")
    boolean messageOpened;

    @SerializedName("screenshot_taken")
    boolean screenshotTaken;

    @SerializedName("friend_joined")
    boolean friendJoined;

    @SerializedName("friend_added")
    boolean friendAdded;

    @SerializedName("feed_notification")
    boolean feedNotification;

    /**
     * The fields are package-private and are set only in this constructor. Once an object is
     * built, its flags change only if code in this package writes to them directly.
     */
    public RestPushSettings(boolean messageReceived, boolean messageOpened, boolean screenshotTaken, boolean friendJoined, boolean friendAdded, boolean feedNotification) {
        this.messageReceived = messageReceived;
        this.messageOpened = messageOpened;
        this.screenshotTaken = screenshotTaken;
        this.friendJoined = friendJoined;
        this.friendAdded = friendAdded;
        this.feedNotification = feedNotification;
    }
}
