package com.quaderia.clipchat.activities;

import java.util.ArrayList;

/**
 * Runnable that shows the friend list captured at construction in the activity.
 */
final class TwitterFriendsTask implements Runnable {
    final TwitterFriendsActivity_ activity;
    final ArrayList friends;

    TwitterFriendsTask(final TwitterFriendsActivity_ activity, final ArrayList friends) {
        this.activity = activity;
        this.friends = friends;
    }
    
    public final void run() {
        try {
            // The list is the one given to the constructor, and exceptions from showing it are
            // dropped.
            TwitterFriendsActivity_.callSuperShowFriends(this.activity, this.friends);
        }
        catch (RuntimeException ex) {}
    }
}
