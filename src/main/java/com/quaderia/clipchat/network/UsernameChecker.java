/*
 * Checks one user name and reports the result as a FlaggedName event. A name that fails
 * AuthManager.isValidUsername is reported unavailable with no request made. Otherwise
 * checkUsername runs synchronously on whatever thread executes run.
 */
package com.quaderia.clipchat.network;

import android.content.Context;

import com.quaderia.clipchat.FlaggedName;
import com.quaderia.clipchat.auth.AuthManager;
import com.quaderia.clipchat.network.api.RestServices;
import com.quaderia.clipchat.network.rest.RestUsernameAvailability;

import retrofit.RetrofitError;

public final class UsernameChecker implements Runnable {
    private final Context appContext;
    private final String username;

    public UsernameChecker(Context context, String username) {
        this.appContext = context.getApplicationContext();
        this.username = username;
    }

    @Override
    public void run() {
        if (!AuthManager.isValidUsername(username)) {
            de.greenrobot.event.EventBus.getDefault().post(new FlaggedName(username, false, false));
        } else {
            AuthApi api = RestServices.getPlainService(appContext);
            try {
                RestUsernameAvailability availability = api.checkUsername(username);
                de.greenrobot.event.EventBus.getDefault().post(
                        new FlaggedName(username, availability.usernameAvailable, false));
            } catch (RetrofitError e) {
                // A RetrofitError reports the name as unavailable with the third argument true,
                // the only case that sets it.
                de.greenrobot.event.EventBus.getDefault().post(new FlaggedName(username, false, true));
            }
        }
    }
}
