/*
 * Opens HTTP connections that carry the user's account auth token and a request signature, so the
 * backend sees requests from a signed-in user. openConnection sends every Retrofit request through
 * createAuthenticatedConnection, which is also public for callers that need a raw connection. The
 * token comes from the first account of the app's account type. When there is no token, a Markers
 * event is posted on the default EventBus and the request fails with an IOException.
 */
package com.quaderia.clipchat.network.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.quaderia.clipchat.Markers;
import com.quaderia.clipchat.R;
import com.quaderia.sdk.utils.HttpResponses;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AccountAuthClient extends SignedHttpClient {

	public AccountAuthClient(Context context) {
		super(context);
	}

	@Override
	protected final HttpURLConnection openConnection(final Context context, final URL uri, final String method) throws IOException {
		return createAuthenticatedConnection(context, uri, method);
	}

	public static HttpURLConnection createAuthenticatedConnection(final Context context, final URL uri, final String method) throws IOException {
		final HttpURLConnection conn = HttpResponses.openConnection(uri);
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(15000);

		// getAuthToken waits for the account manager's answer, so this call blocks until a token
		// or null comes back.
		final String token = getAuthToken(context);
		if (token == null) {
			de.greenrobot.event.EventBus.getDefault().post(new Markers());
			throw new IOException("Not authenticated.");
		}
		conn.setRequestProperty("X-Clipchat-Auth-Token", token);

		conn.setRequestMethod(method);
		// Signing comes last because signRequest hashes the method and the headers already set;
		// the token header is not part of the signed string.
		signRequest(conn);

		return conn;
	}

	private static String getAuthToken(final Context ctx) {
		final String accountType = ctx.getString(R.string.account_type);
		final Account[] accounts = AccountManager.get(ctx).getAccountsByType(accountType);
		// Only the first account of the type is used. With no account, the method skips to
		// returning null.
		final Account account = (accounts.length == 0) ? null : accounts[0];
		if (account != null) {
			final AccountManager amgr = AccountManager.get(ctx);
			final AccountManagerFuture<Bundle> future = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				? amgr.getAuthToken(account, account.type, null, false, null, null)
				: amgr.getAuthToken(account, account.type, false, null, null);

			try {
				final Bundle res = future.getResult();
				// A result without the token key gives null, and so does any exception thrown by
				// getResult.
				if (!res.containsKey(AccountManager.KEY_AUTHTOKEN)) {
					return null;
				}
				return res.getString(AccountManager.KEY_AUTHTOKEN);
			} catch (final Exception e) {
			}
		}
		return null;
	}

}
