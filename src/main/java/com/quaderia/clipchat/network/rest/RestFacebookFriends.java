/*
 * Bundles a Facebook id, a full name and a list of friend strings into one JSON object for Gson.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class RestFacebookFriends {
    @SerializedName("full_name")
    public String fullName;
    @SerializedName("friends")
    public List<String> friends;
    @SerializedName("facebook_id")
    public String facebookId;

    /**
     * The constructor takes facebookId first, which is not the order in which the fields are
     * declared.
     */
    public RestFacebookFriends(String facebookId, String fullName, List<String> friends) {
        this.facebookId = facebookId;
        this.fullName = fullName;
        this.friends = friends;
    }
}
