/*
 * Declares the Retrofit endpoints for signing up, logging in, checking a user name and asking for
 * a password reset. The three calls that return a value are synchronous: they block the calling
 * thread and throw RetrofitError on failure, which UsernameChecker catches around checkUsername.
 * requestPasswordReset returns at once and reports through its Callback.
 */
package com.quaderia.clipchat.network;

import com.quaderia.clipchat.network.rest.RestAuthToken;
import com.quaderia.clipchat.network.rest.RestLoginRequest;
import com.quaderia.clipchat.network.rest.RestRegisterRequest;
import com.quaderia.clipchat.network.rest.RestRegisterResponse;
import com.quaderia.clipchat.network.rest.RestUsernameAvailability;
import com.quaderia.clipchat.network.rest.RestUsernameRequest;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface AuthApi {
    @POST("/v2/cc/register")
    RestRegisterResponse register(@Body RestRegisterRequest request);

    @POST("/v2/cc/login")
    RestAuthToken login(@Body RestLoginRequest request);

    @GET("/v2/cc/check_username/{username}")
    RestUsernameAvailability checkUsername(@Path("username") String name);

    @POST("/v2/cc/password_reset_request")
    void requestPasswordReset(@Body RestUsernameRequest request, Callback<Response> cb);

}
