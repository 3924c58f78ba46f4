package com.quaderia.clipchat.activities;

import com.quaderia.clipchat.network.rest.RestFriendSuggestions;

/**
 * Runnable that carries email, password and suggestions into callSuperOnRegistrationSuccess.
 */
final class LoginRegisterSuggestionsTask implements Runnable
{
    final LoginRegisterActivity_ activity;
    final String email;
    final String password;
    final RestFriendSuggestions suggestions;

    LoginRegisterSuggestionsTask(LoginRegisterActivity_ activity, String email, String password, RestFriendSuggestions suggestions) {
        this.activity = activity;
        this.email = email;
        this.password = password;
        this.suggestions = suggestions;
    }

    @Override
    public final void run() {
        // A RuntimeException from the base method is swallowed here, so it never reaches the
        // thread running the task.
        try {
            LoginRegisterActivity_.callSuperOnRegistrationSuccess(activity, email, password, suggestions);
        } catch (RuntimeException e) {
        }
    }
}
