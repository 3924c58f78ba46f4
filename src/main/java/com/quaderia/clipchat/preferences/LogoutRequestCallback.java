/*
 * Retrofit callback whose success and failure paths both end in
 * PreferencesActivity.removeAccounts, so the result of the logout request never changes what
 * happens on the device, and a network error cannot leave the accounts in place.
 */
package com.quaderia.clipchat.preferences;

import retrofit.RetrofitError;
import retrofit.Callback;

/**
 * Logout callback that ignores both success and RetrofitError, so local logout goes ahead either
 * way: the accounts are removed on both.
 */
final class LogoutRequestCallback implements Callback {
    final PreferencesActivity activity;

    LogoutRequestCallback(PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void success(Object o, retrofit.client.Response response) {
        activity.removeAccounts();
    }

    @Override
    public final void failure(RetrofitError error) {
        activity.removeAccounts();
    }
}
