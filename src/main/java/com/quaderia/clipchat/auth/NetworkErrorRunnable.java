/*
 * Posted to the UI thread by registerUser on failure. It calls onFinish, then onError with the
 * generic network message.
 */
package com.quaderia.clipchat.auth;

import android.app.Activity;

import com.quaderia.clipchat.R;

final class NetworkErrorRunnable implements Runnable {
    final AuthCallback callback;
    final Activity activity;

    NetworkErrorRunnable(final AuthCallback callback, final Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        callback.onFinish();
        callback.onError(activity.getString(R.string.login_network_error));
    }
}
