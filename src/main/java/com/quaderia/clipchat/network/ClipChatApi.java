/*
 * Declares the authenticated Retrofit endpoints for messages, feed and news, groups, friends,
 * contact discovery, settings and logout. Methods that return a value run on the caller's thread
 * and throw RetrofitError on failure, while methods taking a Callback return at once. Most return
 * the raw Response and leave the body to the caller; SyncManager parses getFeed, getMulti and
 * getMessages itself with Jackson.
 */
package com.quaderia.clipchat.network;

import com.quaderia.clipchat.network.rest.RestContactsRequest;
import com.quaderia.clipchat.network.rest.RestFacebookFriends;
import com.quaderia.clipchat.network.rest.RestFeedResponse;
import com.quaderia.clipchat.network.rest.RestFollowerGraph;
import com.quaderia.clipchat.network.rest.RestFriendEntry;
import com.quaderia.clipchat.network.rest.RestFriendSuggestions;
import com.quaderia.clipchat.network.rest.RestIdentity;
import com.quaderia.clipchat.network.rest.RestMessageStatus;
import com.quaderia.clipchat.network.rest.RestNamedOrder;
import com.quaderia.clipchat.network.rest.RestNotificationSettings;
import com.quaderia.clipchat.network.rest.RestNoteRequest;
import com.quaderia.clipchat.network.rest.RestPhoneNumber;
import com.quaderia.clipchat.network.rest.RestTwitterFriend;
import com.quaderia.clipchat.network.rest.RestUserInfo;
import com.quaderia.clipchat.network.rest.RestUserSummary;
import com.quaderia.clipchat.network.rest.RestVerificationRequest;
import com.quaderia.clipchat.network.rest.RestVerificationResult;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ClipChatApi {
    /**
     * SyncManager.syncData calls this when it is not asked for the combined response, and reads
     * the same optional keys (friends, sent, received, groups, feed, settings) from either body.
     */
    @GET("/v2/cc/messages/all")
    Response getMessages();

    @GET("/v2/cc/multi")
    Response getMulti();

    /**
     * SyncManager always passes a page size of 50 and markRead false; markFeedRead is the separate
     * all_read request.
     */
    @GET("/v2/cc/feed/")
    Response getFeed(@Query("pagesize") int pageSize, @Query("page") int page,
              @Query("markRead") boolean markRead);

    /**
     * Returns a RestIdentity, while the other group calls address a group by its numeric id in the
     * path.
     */
    @POST("/v2/cc/groups")
    RestIdentity createGroup(@Body RestNamedOrder group);

    @DELETE("/v2/cc/groups/{id}")
    Response deleteGroup(@Path("id") long id);

    @POST("/v2/cc/groups/{id}")
    Response updateGroup(@Path("id") long id, @Body RestNamedOrder values);

    /**
     * The body is a JSON array of user names; removeGroupUsers takes the same shape.
     */
    @POST("/v2/cc/groups/{id}/addusers")
    Response addGroupUsers(@Path("id") long id, @Body List<String> userNames);

    @POST("/v2/cc/groups/{id}/removeusers")
    Response removeGroupUsers(@Path("id") long id, @Body List<String> userNames);

    @POST("/v2/cc/status")
    Response postStatus(@Body RestMessageStatus status);

    @POST("/v2/cc/feed/status")
    Response postFeedStatus(@Body RestMessageStatus status);

    @POST("/v2/cc/settings")
    Response updateSettings(@Body RestNotificationSettings settings);

    /**
     * Reporting is a GET with no body and the message id in the path; blockUser follows the same
     * pattern with a user name.
     */
    @GET("/v2/cc/user/report/{messageId}")
    Response reportMessage(@Path("messageId") Long messageId);

    @DELETE("/v2/cc/message/{messageId}")
    Response deleteMessage(@Path("messageId") Long messageId);

    @POST("/v2/cc/friends")
    List<RestFriendEntry> addFriends(@Body List<String> names);

    @DELETE("/v2/cc/friend/{username}")
    Response removeFriend(@Path("username") String username);

    @GET("/v2/cc/user/block/{username}")
    Response blockUser(@Path("username") String username);

    @POST("/v2/cc/friends/{username}")
    Response sendFriendRequest(@Path("username") String username, @Body RestNoteRequest request);

    /**
     * Mirror of addGroupUsers: here the user name is the path segment and the body lists group
     * ids, adding one user to several groups.
     */
    @POST("/v2/cc/groups/{username}/addgroups")
    Response addUserGroups(@Path("username") String username, @Body List<Long> groups);

    @POST("/v2/cc/groups/{username}/removegroups")
    Response removeUserGroups(@Path("username") String username, @Body List<Long> groups);

    @GET("/v2/cc/suggested_users")
    void getSuggestedUsers(@Query("pagesize") int pageSize, @Query("page") int page,
                           Callback<RestFriendSuggestions> cb);

    /**
     * Takes the same query parameters as getFeed, but the body is parsed into RestFeedResponse and
     * handed to the callback instead of being returned raw.
     */
    @GET("/v2/cc/news/")
    void getNews(@Query("pagesize") int pageSize, @Query("page") int page,
                 @Query("markRead") boolean markRead, Callback<RestFeedResponse> cb);

    @POST("/v2/cc/verify_code")
    void verifyCode(@Body RestVerificationRequest request, Callback<RestVerificationResult> cb);

    @POST("/v2/cc/friends/contacts")
    void uploadContacts(@Body RestContactsRequest request, Callback<List<RestUserSummary>> cb);

    @POST("/v2/cc/friends/facebook")
    void findFacebookFriends(@Body RestFacebookFriends request, Callback<List<RestUserInfo>> cb);

    @POST("/v2/cc/phone_number")
    void setPhoneNumber(@Body RestPhoneNumber phoneNumber, Callback<Void> cb);

    @POST("/v2/cc/friends/twitter")
    void findTwitterFriends(@Body RestFollowerGraph request, Callback<List<RestTwitterFriend>> cb);

    @GET("/v2/cc/logout")
    void logout(Callback<Response> cb);

    /**
     * Posts with no body to mark the feed read; markNewsRead does the same for news.
     */
    @POST("/v2/cc/feed/all_read")
    Response markFeedRead();

    @POST("/v2/cc/news/all_read")
    Response markNewsRead();

}
