/*
 * Defers showing an add-friend outcome. The boolean fixed at construction goes to
 * AddFriendsActivity_.callSuperShowAddResult when run executes, not when the task is built.
 */
package com.quaderia.clipchat.activities;

/**
 * Runnable that shows the add result, success or failure as fixed at construction.
 */
final class AddFriendsResultTask implements Runnable {
    final AddFriendsActivity_ activity;
    final boolean result;

    AddFriendsResultTask(final AddFriendsActivity_ activity, final boolean result) {
        this.activity = activity;
        this.result = result;
    }
    
    public final void run() {
        try {
            AddFriendsActivity_.callSuperShowAddResult(this.activity, this.result);
        }
        catch (RuntimeException ex) {}
    }
}
