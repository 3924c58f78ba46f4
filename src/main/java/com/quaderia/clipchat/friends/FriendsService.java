/*
 * Lazy singleton FriendManager that getInstance builds once from the caller's application context.
 * AddFriendsFragment_ and InboxFragment_ call reset on it each time their views are created.
 */
package com.quaderia.clipchat.friends;

import android.app.Activity;
import android.content.Context;

/**
 * Process-wide FriendManager built on the application context.
 */
public final class FriendsService extends FriendManager {
    private static FriendsService instance;

    private FriendsService(Context context) {
        super(context);
        if (this.context instanceof Activity) {
        }
    }

    public final void reset() {
        if (this.context instanceof Activity) {
        }
    }

    /**
     * Not synchronized. The first call builds the instance, and later calls ignore their context.
     */
    public static FriendsService getInstance(Context context) {
        if (instance == null) {
            // The application context lets the single instance outlive the activity or fragment
            // that first asked for it.
            instance = new FriendsService(context.getApplicationContext());
        }
        return instance;
    }
}
