/*
 * Reads a single numeric id from the id key of a reply.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public final class RestIdentity{
    @SerializedName("id")
    public long id;
}
