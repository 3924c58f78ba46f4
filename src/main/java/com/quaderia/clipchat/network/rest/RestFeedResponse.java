/*
 * Reads the list of feed items from the data key of a reply.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class RestFeedResponse {

    @SerializedName("data")
    public List<RestFeedItem> data;
}
