/*
 * Pairs a name with an integer order, which Gson writes under the name and order keys.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

public final class RestNamedOrder{
    @SerializedName("name")
    public String name;
    @SerializedName("order")
    public int order;
    public RestNamedOrder(String name,int order){
        this.name=name;
        this.order=order;
    }
}
