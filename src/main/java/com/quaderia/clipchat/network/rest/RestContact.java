/*
 * Carries one contact's full name, phone numbers and email addresses as a JSON object. It is also
 * Serializable, so it can pass through Java serialization as well as Gson.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RestContact implements Serializable {

    @SerializedName("full_name")
    public String fullName;

    @SerializedName("numbers")
    public ArrayList<String> numbers;

    @SerializedName("emails")
    public ArrayList<String> emails;

    /**
     * Stores the given lists by reference, so later changes to those lists also show in this
     * object.
     */
    public RestContact(final String fullName, final ArrayList<String> numbers, final ArrayList<String> emails) {
        this.fullName = fullName;
        this.numbers = numbers;
        this.emails = emails;
    }

}
