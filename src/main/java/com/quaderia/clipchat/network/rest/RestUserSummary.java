/*
 * Reads a username and a full name, with the name stored under the snake_case full_name key.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public final class RestUserSummary {

    @SerializedName("full_name")
    public String fullName;
    @SerializedName("username")
    public String username;
}
