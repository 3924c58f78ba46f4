// Stand-in for the Facebook SDK 3 (not served): a plain sign-in session that opens at once with a made-up access token.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {
    private static final String KEY_TOKEN = "com.facebook.Session.token";
    private static final String KEY_STATE = "com.facebook.Session.state";

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;
    private String accessToken;

    public Session(Context context) {
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        private List<String> permissions = new ArrayList<String>();
        private StatusCallback callback;

        public OpenRequest(Fragment fragment) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = new ArrayList<String>(permissions);
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
        if (bundle == null || !bundle.containsKey(KEY_STATE)) {
            return null;
        }
        Session session = new Session(context);
        session.state = SessionState.valueOf(bundle.getString(KEY_STATE));
        session.accessToken = bundle.getString(KEY_TOKEN);
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        bundle.putString(KEY_STATE, session.state.name());
        bundle.putString(KEY_TOKEN, session.accessToken);
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.open(callback);
        return session;
    }

    public final boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public final boolean isClosed() {
        return state == SessionState.CLOSED;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final void openForRead(OpenRequest request) {
        open(request.callback);
    }

    /**
     * Always false; the SDK's version finishes a pending login from the returned activity result
     * and reports whether it handled it.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Opens at once with a random token and no login screen; the SDK opens only after the user
     * authorizes the app through Facebook's login flow.
     */
    private void open(StatusCallback callback) {
        accessToken = UUID.randomUUID().toString().replace("-", "");
        state = SessionState.OPENED;
        if (callback != null) {
            callback.call(this, state, null);
        }
    }
}
