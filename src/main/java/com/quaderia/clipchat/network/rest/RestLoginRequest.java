/*
 * Holds the username, password and device name that Gson writes as the JSON body of a login
 * request.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public final class RestLoginRequest {

    @SerializedName("username")
    public String username;

    @SerializedName("password")
    public String password;

    @SerializedName("device_name")
    public String deviceName;

    /**
     * The arguments are stored exactly as given, and nothing here checks them for null or empty
     * values.
     */
    public RestLoginRequest(final String username, final String password, final String deviceName) {
        this.username = username;
        this.password = password;
        this.deviceName = deviceName;
    }
}
