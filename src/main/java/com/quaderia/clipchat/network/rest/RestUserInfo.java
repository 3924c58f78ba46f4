/*
 * Reads a username and a full name from a reply. The name key here is the camelCase fullName.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public final class RestUserInfo {

    @SerializedName("username")
    public String username;

    @SerializedName("fullName")
    public String fullName;
}
