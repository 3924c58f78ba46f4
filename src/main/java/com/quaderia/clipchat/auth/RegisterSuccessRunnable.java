/*
 * Carries a successful registration to the UI thread, passing the username, the token and the
 * friend suggestions from the response to onRegistrationSuccess.
 */
package com.quaderia.clipchat.auth;

import com.quaderia.clipchat.network.rest.RestRegisterResponse;

final class RegisterSuccessRunnable implements Runnable {
    final AuthCallback callback;
    final String username;
    final RestRegisterResponse response;

    RegisterSuccessRunnable(final AuthCallback callback, final String username, final RestRegisterResponse response) {
        this.callback = callback;
        this.username = username;
        this.response = response;
    }

    @Override
    public void run() {
        callback.onRegistrationSuccess(username, response.authToken, response.suggestions);
    }
}
