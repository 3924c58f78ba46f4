/*
 * Rebuilds RestTwitterFriend objects from a Parcel by calling their Parcel constructor, and
 * creates typed arrays of them for Android's parcel code.
 */
package com.quaderia.clipchat.network.rest;

import android.os.Parcel;
import android.os.Parcelable;

final class RestTwitterFriendCreator implements Parcelable.Creator<RestTwitterFriend> {
        @Override
        public final RestTwitterFriend createFromParcel(Parcel in) {
            return new RestTwitterFriend(in);
        }

        @Override

        public final RestTwitterFriend[] newArray(int size) {
            // Returns a new array of the requested size in which every slot is null.
            return new RestTwitterFriend[size];
        }
    }
