package com.quaderia.clipchat.auth;

import com.quaderia.clipchat.network.rest.RestFriendSuggestions;

/**
 * onRequestStart is called only after local validation passes, just before the request.
 */
public interface AuthCallback {
    void onRequestStart();
    void onError(String errorMsg);
    void onLoginSuccess(String username, String authToken);
    void onRegistrationSuccess(String username, String authToken, RestFriendSuggestions suggestions);
    void onFinish();
}
