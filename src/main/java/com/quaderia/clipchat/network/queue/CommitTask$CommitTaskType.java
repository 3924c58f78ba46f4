package com.quaderia.clipchat.network.queue;

/**
 * Each CommitTask subclass returns exactly one of these from getType().
 */
public enum CommitTask$CommitTaskType {
    MESSAGE_STATUS,
    PREFERENCES_COMMIT,
    NOTE_COMMIT,
    GCM_REGISTRATION,
    MESSAGE_DELETE,
    FRIEND_DELETE,
    GROUP_DELETE,
    GROUP_EDIT,
    GROUP_EDIT_FRIENDS,
    FRIEND_EDIT_GROUPS,
    FEED_MESSAGE_STATUS,
    UPLOAD_AVATAR,
    DOWNLOAD_AVATAR,
    CLEAR_FEED_COUNT,
    CLEAR_NEWS_COUNT,
}
