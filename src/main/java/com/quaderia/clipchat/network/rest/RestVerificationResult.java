/*
 * Reads the verified flag, which stays false if the key is absent.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public final class RestVerificationResult {

    @SerializedName("verified")
    public boolean verified;
}
