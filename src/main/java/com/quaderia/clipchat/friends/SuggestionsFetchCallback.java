package com.quaderia.clipchat.friends;

import com.quaderia.clipchat.BaseEntity;
import com.quaderia.clipchat.Defaults;
import com.quaderia.clipchat.FriendSuggestions;
import com.quaderia.clipchat.network.rest.RestFriendSuggestions;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.a_2;

/**
 * Callback for getFriendSuggestions, mirroring FriendsFetchCallback with suggestion types.
 */
final class SuggestionsFetchCallback implements a_2 {
    
    final FriendsFetcher owner;

    SuggestionsFetchCallback(FriendsFetcher aOwner) {
        owner = aOwner;
    }
    
    @Override
    public void a(Object aResult) {
        // The cast throws if the result is anything but a RestFriendSuggestions.
        RestFriendSuggestions response = (RestFriendSuggestions) aResult;
        EventBus.getDefault().e(new FriendSuggestions(response.suggestions));
    }
    
    /**
     * The RetrofitError is dropped. Only new BaseEntity and Defaults objects reach EventBus, in
     * that order.
     */
    @Override
    public void a(RetrofitError arg0) {
        EventBus.getDefault().e(new BaseEntity());                
        EventBus.getDefault().d(new Defaults());                
    }        
}
