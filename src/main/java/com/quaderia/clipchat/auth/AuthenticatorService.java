/*
 * A bound service whose onBind builds a new ClipChatAccountAuthenticator on every bind and returns
 * that authenticator's binder.
 */
package com.quaderia.clipchat.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Gives the system's AccountManager the ClipChat account authenticator.
 */
public final class AuthenticatorService extends Service {

    @Override
    public IBinder onBind(final Intent intent) {
        return new ClipChatAccountAuthenticator(this).getIBinder();
    }
}
