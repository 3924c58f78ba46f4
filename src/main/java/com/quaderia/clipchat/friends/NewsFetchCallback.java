/*
 * Retrofit callback that turns a news fetch into EventBus events. Success wraps the feed data in
 * an ItemList and posts it as a sticky event; failure posts marker events instead.
 */
package com.quaderia.clipchat.friends;

import com.quaderia.clipchat.BaseRecord;
import com.quaderia.clipchat.Defaults;
import com.quaderia.clipchat.ItemList;
import com.quaderia.clipchat.network.rest.RestFeedResponse;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.Callback;

/**
 * Callback for getNews.
 */
final class NewsFetchCallback implements Callback {
    final FriendsFetcher owner;

    NewsFetchCallback(FriendsFetcher aOwner) {
        owner = aOwner;
    }
    
    @Override
    public void success(Object aResult, retrofit.client.Response r) {
        // The cast throws if the result is anything but a RestFeedResponse.
        RestFeedResponse response = (RestFeedResponse) aResult;
        // postSticky keeps this ItemList as the latest event of its type, so a subscriber that
        // registers later still receives it.
        EventBus.getDefault().postSticky(new ItemList(response.data));
    }
    
    /**
     * The RetrofitError is not passed on. Only new BaseRecord and Defaults objects go to EventBus,
     * in that order.
     */
    @Override
    public void failure(RetrofitError error) {
        EventBus.getDefault().postSticky(new BaseRecord());        
        EventBus.getDefault().post(new Defaults());                

    }
}
