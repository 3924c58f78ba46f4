package com.quaderia.clipchat.preferences;

import retrofit.RetrofitError;
import retrofit.a_2;

/**
 * Logout callback that ignores both success and RetrofitError, so local logout goes ahead either
 * way.
 */
final class NoOpRetrofitCallback implements a_2 {
    final PreferencesActivity activity;

    NoOpRetrofitCallback(PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Object o) {
        // No-op
    }

    @Override
    public final void a(RetrofitError error) {
        // No-op
    }
}
