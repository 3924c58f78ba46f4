package com.quaderia.clipchat.activities;

/**
 * Post button states. Every state except NORMAL turns the DM button into a cancel.
 */
enum SharingPlayerActivity$ButtonStates {
    NORMAL,
    REPLY,
    FEED_CONFIRM,
    SEND_TO
}
