/*
 * Reads an auth token and a page of suggested users from a registration reply.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RestRegisterResponse implements Serializable {

    /**
     * This key is the camelCase authToken, unlike the auth_token key that RestAuthToken reads.
     */
    @SerializedName("authToken")
    public String authToken;

    @SerializedName("suggested_users")
    public RestFriendSuggestions suggestions;
}
