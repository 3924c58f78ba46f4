/*
 * Wraps one note string as a JSON body that has the single key note.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public final class RestNoteRequest {
    @SerializedName("note")
    public String note;
    public RestNoteRequest(final String note) {
        this.note = note;
    }
}
