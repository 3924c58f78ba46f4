/*
 * Wraps one username as a JSON body that has the single key username.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public final class RestUsernameRequest {

    @SerializedName("username")
    public String username;

    public RestUsernameRequest(final String username) {
        this.username = username;
    }
}
