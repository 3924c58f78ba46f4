/*
 * Reads the numeric code field of an error reply into errorCode.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public class RestErrorResponse {

    @SerializedName("code")
    public int errorCode;

}
