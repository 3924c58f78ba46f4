/*
 * Connects the app's single account type to Android's AccountManager. addAccount returns an intent
 * to LoginRegisterActivity_. getAuthToken logs in again with the hashed password that
 * AuthManager.storeAccount saved as the account password, and returns the new token in a bundle.
 * If no password is stored or the request fails, it returns an intent to the login activity
 * carrying the account name. The other operations throw, return null or return a fixed answer.
 */
package com.quaderia.clipchat.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.activities.LoginRegisterActivity_;
import com.quaderia.clipchat.network.AuthApi;
import com.quaderia.clipchat.network.api.RestServices;
import com.quaderia.clipchat.network.rest.RestAuthToken;
import com.quaderia.clipchat.network.rest.RestLoginRequest;

import retrofit.RetrofitError;

/**
 * Handles getting a single ClipChat account's authToken.
 */
public final class ClipChatAccountAuthenticator extends AbstractAccountAuthenticator {
    /**
     * Used for resource strings, the AccountManager and intents to the login activity.
     */
    private final Context context;

    /**
     * @param context The calling Context.
     */
    public ClipChatAccountAuthenticator(final Context context) {
        super(context);

        this.context = context;
    }

    @Override
    public Bundle editProperties(final AccountAuthenticatorResponse authenticatorResponse, final String accountType) {
        // Throws rather than returning null, so callers get an exception.
        throw new UnsupportedOperationException("Editing account properties is not supported.");
    }

    @Override
    public Bundle addAccount(final AccountAuthenticatorResponse authenticatorResponse, final String accountType, final String authTokenType, final String[] requiredFeatures, final Bundle bundle) {
        // The authenticator response travels in the intent, following AccountManager's KEY_INTENT
        // convention, so the login activity can report back.
        final Intent i = new Intent(context, LoginRegisterActivity_.class);
        i.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, authenticatorResponse);

        final Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, i);

        return result;
    }

    @Override
    public Bundle confirmCredentials(final AccountAuthenticatorResponse authenticatorResponse, final Account account, final Bundle bundle) {
        // N/A, simply leave it to be unimplemented.
        return null;
    }

    @Override
    public Bundle getAuthToken(final AccountAuthenticatorResponse authenticatorResponse, final Account account, final String accountType, final Bundle bundle) {
        Bundle result;

        // The fourth argument is compared with the account-type resource. storeAccount passes that
        // same string as the token type to setAuthToken, and a mismatch yields a bundle holding
        // only an error message.
        if (!accountType.equals(context.getString(R.string.account_type))) {
            result = new Bundle();
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "Invalid account type.");
        } else {
            final AccountManager am = AccountManager.get(context);
            // The stored password is already the salted hash from hashCredentials, so it is sent
            // as is, without hashing again.
            final String hashedPass = am.getPassword(account);

            if (hashedPass != null) {
                final AuthApi authApi = RestServices.getPlainService(context);

                String deviceName = "";
                if (android.os.Build.MANUFACTURER != null) {
                    deviceName += android.os.Build.MANUFACTURER + " ";
                }
                deviceName += android.os.Build.MODEL;

                try {
                    // Blocks until the server answers. On success the bundle carries the name, the
                    // type and the fresh token, and the method returns early.
                    RestAuthToken response = authApi.login(new RestLoginRequest(account.name, hashedPass, deviceName));

                    result = new Bundle();
                    result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                    result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
                    result.putString(AccountManager.KEY_AUTHTOKEN, response.authToken);

                    return result;
                } catch (RetrofitError e) { Crashlytics.logException(e); }
            }
            // No stored password or the login failed: ask the user to log in again.
            final Intent i = new Intent(context, LoginRegisterActivity_.class);
            // Passes the account name under "login.username" with the authenticator response, so
            // the login screen knows which account needs credentials.
            i.putExtra("login.username", account.name);
            i.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, authenticatorResponse);

            result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, i);
        }

        return result;
    }

    @Override
    public String getAuthTokenLabel(final String authTokenType) {
        // No label is offered for any token type.
        return null;
    }

    @Override
    public Bundle updateCredentials(final AccountAuthenticatorResponse authenticatorResponse, final Account account, final String authTokenType, final Bundle bundle) {
        // Credential updates return null, not an intent.
        return null;
    }

    @Override
    public Bundle hasFeatures(final AccountAuthenticatorResponse authenticatorResponse, final Account account, final String[] features) {
        final Bundle result = new Bundle();
        // Reports every requested feature as absent.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
