/*
 * Defers an add-friend call so it can be posted and run later. The activity and name are fixed at
 * construction, and run hands them to AddFriendsActivity_.callSuperAddFriend.
 */
package com.quaderia.clipchat.activities;

/**
 * Runnable that adds the friend named at construction; a RuntimeException from it is swallowed.
 */
final class AddFriendsAddTask implements Runnable {
    final AddFriendsActivity_ activity;
    final String name;

    AddFriendsAddTask(final AddFriendsActivity_ activity, final String name) {
        this.activity = activity;
        this.name = name;
    }
    
    public final void run() {
        try {
            AddFriendsActivity_.callSuperAddFriend(this.activity, this.name);
        }
        catch (RuntimeException ex) {}
    }
}
