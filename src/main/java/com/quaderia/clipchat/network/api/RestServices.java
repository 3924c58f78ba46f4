/*
 * Builds two Retrofit adapters on one endpoint, each created lazily. One has a client that adds
 * the account token and the signature, for ClipChatApi; the other only signs, for AuthApi. Both
 * getters are static synchronized, so they share the class lock and concurrent first calls create
 * one adapter.
 */
package com.quaderia.clipchat.network.api;

import android.content.Context;

import com.quaderia.clipchat.ClipChat;
import com.quaderia.clipchat.network.AuthApi;
import com.quaderia.clipchat.network.ClipChatApi;

import retrofit.RestAdapter;

/** Creates the REST services for the backend. */
public final class RestServices {

	/**
	 * Each is created on first use and kept for the process, so the endpoint property is read only
	 * then and later changes to it have no effect.
	 */
	static RestAdapter authAdapter;
	static RestAdapter plainAdapter;

	private synchronized static RestAdapter getAuthAdapter(Context ctx) {
		if (authAdapter == null) {
			// The application context is passed, so the client does not hold the caller's context.
			authAdapter = new RestAdapter.Builder()
				.setEndpoint(System.getProperty("clipchat.rest.url", "https://api.host.example/rest"))
				.setClient(new AccountAuthClient(ctx.getApplicationContext()))
				.build();
			if (ClipChat.isDebuggable(ctx)) {
				authAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
			}
		}
		return authAdapter;
	}

	private synchronized static RestAdapter getPlainAdapter(Context ctx) {
		if (plainAdapter == null) {
			plainAdapter = new RestAdapter.Builder()
				.setEndpoint(System.getProperty("clipchat.rest.url", "https://api.host.example/rest"))
				.setClient(new SignedHttpClient(ctx.getApplicationContext()))
				.build();
			if (ClipChat.isDebuggable(ctx)) {
				plainAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
			}
		}
		return plainAdapter;
	}

	/**
	 * Each call creates a new service proxy over the shared adapter.
	 */
	public static ClipChatApi getAuthService(Context ctx) {
		return getAuthAdapter(ctx).create(ClipChatApi.class);
	}

	public static AuthApi getPlainService(Context ctx) {
		return getPlainAdapter(ctx).create(AuthApi.class);
	}

}
