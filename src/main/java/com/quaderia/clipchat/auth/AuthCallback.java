package com.quaderia.clipchat.auth;

import com.quaderia.clipchat.network.rest.RestFriendSuggestions;

/**
 * onStart2 is called only after local validation passes, just before the request.
 */
public interface AuthCallback {
    void onStart2();
    void onError(String errorMsg);
    void onLoginSuccess(String username, String authToken);
    void onRegistrationSuccess(String username, String authToken, RestFriendSuggestions suggestions);
    void onFinish();
}
