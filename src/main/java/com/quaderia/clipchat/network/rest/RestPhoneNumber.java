/*
 * Reads a phone number string from the phone_number key.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public final class RestPhoneNumber {

    @SerializedName("phone_number")
    public String phoneNumber;
}
