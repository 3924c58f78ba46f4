/*
 * Process-wide singleton built on the application context, which getInstance substitutes for any
 * context it is given.
 */
package com.quaderia.clipchat.friends;

import android.app.Activity;
import android.content.Context;

import com.quaderia.clipchat.network.SyncManagerInstance;

public final class FriendsManager extends FriendsFetcher {

    private static FriendsManager instance;
    private Context context;
    
    private FriendsManager(Context aContext) {
        super(aContext);
        context = aContext;
        if (context instanceof Activity) {
        }
        // Set to a SyncManagerInstance, which refreshFriends casts back to that type.
        service = SyncManagerInstance.getInstance(context);
    }
    
    /**
     * verifyContext runs only when the stored context is an Activity.
     */
    public void refreshFriends() {
        if (context instanceof Activity)
            ((SyncManagerInstance) service).verifyContext();
    }
    
    /**
     * The first call creates the instance, and later calls ignore their argument.
     */
    public static FriendsManager getInstance(Context aContext) {
        if (instance == null)
            instance = new FriendsManager(aContext.getApplicationContext());
        return instance;
    }
}
