/*
 * Receives a friend group when its tick is turned on or off.
 */
package com.quaderia.clipchat.friends;

import com.quaderia.clipchat.db.FriendGroup;

public interface FriendCheckListener {
    public void onFriendChecked(FriendGroup aFriend);
    public void onFriendUnchecked(FriendGroup aFriend);
}
