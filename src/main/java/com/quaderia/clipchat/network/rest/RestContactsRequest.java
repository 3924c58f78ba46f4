/*
 * Wraps a list of contacts under a single contacts key, as a JSON body that Gson writes.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class RestContactsRequest {

    @SerializedName("contacts")
    public List<RestContact> contacts;

    public RestContactsRequest(List<RestContact> contacts) {
        this.contacts = contacts;
    }
}
