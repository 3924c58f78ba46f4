package com.quaderia.clipchat.activities;

/**
 * Runnable that shows the add result, animated or not as fixed at construction.
 */
final class AddFriendsTask2000 implements Runnable {
    final AddFriendsActivity_ activity;
    final boolean animated;

    AddFriendsTask2000(final AddFriendsActivity_ activity, final boolean animated) {
        this.activity = activity;
        this.animated = animated;
    }
    
    public final void run() {
        try {
            AddFriendsActivity_.callSuperShowAddResult(this.activity, this.animated);
        }
        catch (RuntimeException ex) {}
    }
}
