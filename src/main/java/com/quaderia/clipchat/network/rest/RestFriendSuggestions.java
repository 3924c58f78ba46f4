/*
 * Reads one page of suggested users. The outer object holds the page number, the page count and
 * the page size, and the users themselves are in the data key. Both classes are Serializable, so a
 * whole page can be handed on through Java serialization.
 */
package com.quaderia.clipchat.network.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RestFriendSuggestions implements Serializable {

    @SerializedName("page")
    public int page;

    @SerializedName("pagecount")
    public int pageCount;

    @SerializedName("pagesize")
    public int pageSize;

    @SerializedName("data")
    public List<RestFriendSuggestion> suggestions;

    public static class RestFriendSuggestion implements Serializable {

        @SerializedName("username")
        public String username;

        @SerializedName("avatar_image")
        public String avatarUrl;

        @SerializedName("full_name")
        public String fullName;

        @SerializedName("description")
        public String description;

        @SerializedName("followers_count")
        public int followersCount;

        /**
         * The JSON key is added, so a true value there is read into the following field.
         */
        @SerializedName("added")
        public boolean following;
    }
}
