/*
 * One friend as read from JSON: a username, an avatar link, a free-text note and a blocked flag.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public final class RestFriendEntry {
    @SerializedName("username")
    public String username;
    @SerializedName("avatar_image")
    public String avatarUrl;
    @SerializedName("note")
    public String note;
    /**
     * Stays false when the key is absent, because Gson leaves missing primitives at their default.
     */
    @SerializedName("blocked")
    public boolean blocked;


}
