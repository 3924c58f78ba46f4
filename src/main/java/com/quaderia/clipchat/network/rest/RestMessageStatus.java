/*
 * Pairs a message id with a status string so that Gson can send both as JSON.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;
import com.quaderia.clipchat.db.ClipStatus;

import java.util.Locale;

public final class RestMessageStatus {
    @SerializedName("message_id")
    public long messageId;
    @SerializedName("status")
    public String status;
    public RestMessageStatus(final long messageId, final ClipStatus status) {
        this.messageId = messageId;
        // Lowercases the enum's text with Locale.US, so the result does not depend on the device
        // locale. For example, if toString returns OPENED, the field holds opened. A null status
        // throws a NullPointerException.
        this.status = status.toString().toLowerCase(Locale.US);
    }


}
