/*
 * Holds the username, password, email and device name that Gson writes as the JSON body of a
 * registration request.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public final class RestRegisterRequest {

    @SerializedName("username")
    public String username;

    @SerializedName("password")
    public String password;

    @SerializedName("email")
    public String email;

    @SerializedName("device_name")
    public String deviceName;

    /**
     * The argument order matches the field order. Because all four arguments are Strings, swapping
     * two of them at a call site would still compile.
     */
    public RestRegisterRequest(final String username, final String password,
                               final String email, final String deviceName) {
        this.username = username;
        this.password = password;
        this.email = email;
        this.deviceName = deviceName;
    }
}
