package com.quaderia.clipchat.friends;

import com.quaderia.clipchat.BaseRecord;
import com.quaderia.clipchat.Defaults;
import com.quaderia.clipchat.ItemList;
import com.quaderia.clipchat.network.rest.RestFeedResponse;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.a_2;

/**
 * Callback for getFriends.
 */
final class FriendsFetchCallback implements a_2 {
    final FriendsFetcher owner;

    FriendsFetchCallback(FriendsFetcher aOwner) {
        owner = aOwner;
    }
    
    @Override
    public void a(Object aResult) {
        // The cast throws if the result is anything but a RestFeedResponse.
        RestFeedResponse response = (RestFeedResponse) aResult;
        EventBus.getDefault().e(new ItemList(response.data));
    }
    
    /**
     * The RetrofitError is not passed on. Only new BaseRecord and Defaults objects go to EventBus,
     * in that order.
     */
    @Override
    public void a(RetrofitError arg0) {
        EventBus.getDefault().e(new BaseRecord());        
        EventBus.getDefault().d(new Defaults());                

    }
}
