/*
 * Deferred registration-success callback: the constructor captures the activity, username, access
 * token and friend suggestions, and run later passes all four unchanged to the static
 * callSuperOnRegistrationSuccess, so the values are those known when the task was built, not when
 * it runs.
 */
package com.quaderia.clipchat.activities;

import com.quaderia.clipchat.network.rest.RestFriendSuggestions;

/**
 * Runnable that carries username, access token and suggestions into callSuperOnRegistrationSuccess.
 */
final class LoginRegisterSuggestionsTask implements Runnable
{
    final LoginRegisterActivity_ activity;
    final String username;
    final String accessToken;
    final RestFriendSuggestions suggestions;

    LoginRegisterSuggestionsTask(LoginRegisterActivity_ activity, String username, String accessToken, RestFriendSuggestions suggestions) {
        this.activity = activity;
        this.username = username;
        this.accessToken = accessToken;
        this.suggestions = suggestions;
    }

    @Override
    public final void run() {
        try {
            LoginRegisterActivity_.callSuperOnRegistrationSuccess(activity, username, accessToken, suggestions);
        } catch (RuntimeException e) {
        }
    }
}
