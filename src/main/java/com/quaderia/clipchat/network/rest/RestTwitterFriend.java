/*
 * A Twitter friend that Gson fills from JSON and that can also be written to an Android Parcel.
 * CREATOR rebuilds an instance through the package-private Parcel constructor, which reads the
 * values back in the order writeToParcel wrote them.
 */
package com.quaderia.clipchat.network.rest;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RestTwitterFriend implements Parcelable {
    /**
     * Android reads this static field when it needs to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<RestTwitterFriend> CREATOR = new RestTwitterFriendCreator();
    @SerializedName("username")
    public String username;
    @SerializedName("avatar_image")
    public String avatarUrl;
    @SerializedName("full_name")
    public String fullName;
    @SerializedName("screen_name")
    public String screenName;
    @SerializedName("added")
    public boolean following;

    /**
     * Reads the values in the same order that writeToParcel writes them: username, fullName,
     * screenName, the following flag, then avatarUrl. A change to either method must be matched in
     * the other.
     */
    RestTwitterFriend(Parcel in) {
        username = in.readString();
        fullName = in.readString();
        screenName = in.readString();
        // The flag travels as an int, with 1 for true and 0 for false.
        following = in.readInt() == 1 ? true : false;
        avatarUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(fullName);
        dest.writeString(screenName);

        dest.writeInt(following ? 1 : 0);
        dest.writeString(avatarUrl);
    }
}
