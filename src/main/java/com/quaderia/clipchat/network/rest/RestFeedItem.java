/*
 * One feed entry as Gson reads it from JSON: a numeric id, a type string, a username, a full name,
 * a timestamp and an avatar link.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public final class RestFeedItem {
    @SerializedName("id")
    public long id;
    @SerializedName("type")
    public String type;
    @SerializedName("username")
    public String username;
    @SerializedName("full_name")
    public String fullName;
    @SerializedName("timestamp")
    public long timestamp;
    /**
     * The JSON key is avatar_image, but the Java field is named avatarUrl.
     */
    @SerializedName("avatar_image")
    public String avatarUrl;

}
