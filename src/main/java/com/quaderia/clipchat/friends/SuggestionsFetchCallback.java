/*
 * On success it posts a sticky FriendSuggestions built from the response's suggestions. On failure
 * it posts a sticky BaseEntity and a non-sticky Defaults. fetchSuggestions removes the sticky
 * BaseEntity before each new request.
 */
package com.quaderia.clipchat.friends;

import com.quaderia.clipchat.BaseEntity;
import com.quaderia.clipchat.Defaults;
import com.quaderia.clipchat.FriendSuggestions;
import com.quaderia.clipchat.network.rest.RestFriendSuggestions;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.Callback;

/**
 * Callback for getSuggestedUsers, mirroring NewsFetchCallback with suggestion types.
 */
final class SuggestionsFetchCallback implements Callback {
    
    final FriendsFetcher owner;

    SuggestionsFetchCallback(FriendsFetcher aOwner) {
        owner = aOwner;
    }
    
    @Override
    public void success(Object aResult, retrofit.client.Response r) {
        // The cast throws ClassCastException if the result is of any other type.
        RestFriendSuggestions response = (RestFriendSuggestions) aResult;
        EventBus.getDefault().postSticky(new FriendSuggestions(response.suggestions));
    }
    
    @Override
    public void failure(RetrofitError error) {
        // The sticky event stays available to subscribers that register later, while Defaults
        // reaches only current subscribers.
        EventBus.getDefault().postSticky(new BaseEntity());                
        EventBus.getDefault().post(new Defaults());                
    }        
}
