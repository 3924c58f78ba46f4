/*
 * Describes one account by screen name, numeric id and full name, with the ids of its followers
 * and friends held as lists of longs. Gson writes all five values as one JSON object.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class RestFollowerGraph {
    @SerializedName("screen_name")
    public String screenName;
    @SerializedName("id")
    public long id;
    @SerializedName("full_name")
    public String fullName;
    @SerializedName("followers")
    public List<Long> followers;
    @SerializedName("friends")
    public List<Long> friends;
    /**
     * The parameters come in the order screenName, fullName, id, which differs from the field
     * order. The two lists are stored by reference.
     */
    public RestFollowerGraph(final String screenName, final String fullName, final long id, final List<Long> followers, final List<Long> friends) {
        this.screenName = screenName;
        this.id = id;
        this.fullName = fullName;
        this.followers = followers;
        this.friends = friends;
    }
}
