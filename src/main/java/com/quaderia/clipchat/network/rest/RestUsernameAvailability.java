/*
 * Reads whether a username is free from the username_available key.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public final class RestUsernameAvailability {

    @SerializedName("username_available")
    public boolean usernameAvailable;
}
