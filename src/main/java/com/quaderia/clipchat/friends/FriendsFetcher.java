/*
 * Each fetch first removes the previous sticky result class from the default EventBus, so
 * subscribers cannot read an old result while the new request runs. Both requests ask for 50 items
 * starting at offset 0.
 */
package com.quaderia.clipchat.friends;

import android.content.Context;

import com.quaderia.clipchat.BaseEntity;
import com.quaderia.clipchat.BaseRecord;
import com.quaderia.clipchat.network.SyncManager;
import com.quaderia.clipchat.network.api.RestServices;

import de.greenrobot.event.EventBus;

/**
 * Starts news and suggestion requests. Results arrive in NewsFetchCallback and
 * SuggestionsFetchCallback.
 */
public class FriendsFetcher {
    
    /**
     * Assigned by FriendsManager's constructor.
     */
    protected SyncManager service;
    private final Context context;

    public FriendsFetcher(Context aContext) {
        context = aContext;
    }
    
    public final void fetchNews() {
        EventBus.getDefault().removeStickyEvent(BaseRecord.class);
        RestServices
                .getAuthService(context).getNews(50, 0, false, new NewsFetchCallback(this));
    }
    
    public final void fetchSuggestions() {
        EventBus.getDefault().removeStickyEvent(BaseEntity.class);
        RestServices
        .getAuthService(context).getSuggestedUsers(50, 0, new SuggestionsFetchCallback(this));
    }
    
}
