/*
 * Holds the session token that Gson reads from the auth_token key of a reply.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public final class RestAuthToken{
    @SerializedName("auth_token")
    public String authToken;
}
