/*
 * Wraps a verification code string as a JSON body under the verification_code key. The code is
 * stored as given, without any check.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public final class RestVerificationRequest {

    @SerializedName("verification_code")
    public String verificationCode;

    public RestVerificationRequest(final String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
