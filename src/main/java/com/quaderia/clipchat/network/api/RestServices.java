package com.quaderia.clipchat.network.api;

import android.content.Context;

import com.quaderia.clipchat.ClipChat;
import com.quaderia.clipchat.network.AuthApi;
import com.quaderia.clipchat.network.ClipChatApi;

import retrofit.RestAdapter;
import retrofit.RestAdapter$LogLevel;
import retrofit.ac;

/** Creates the REST services for the backend. */
public final class RestServices {

	static RestAdapter authAdapter;
	static RestAdapter plainAdapter;

	/**
	 * Built once and then reused. Synchronized so concurrent first calls create only one adapter.
	 * The application context keeps no Activity alive, and debug logging is decided at creation
	 * only.
	 */
	private synchronized static RestAdapter getAuthAdapter(Context ctx) {
		if (authAdapter == null) {
			authAdapter = new ac()
				.a("https://api.host.example/rest")
				.a(new AccountAuthClient(ctx.getApplicationContext()))
				.a();
			if (ClipChat.isDebuggable(ctx)) {
				authAdapter.a(RestAdapter$LogLevel.FULL);
			}
		}
		return authAdapter;
	}

	/**
	 * Same as the auth adapter but uses SignedHttpClient, so calls are signed without needing an
	 * account token.
	 */
	private synchronized static RestAdapter getPlainAdapter(Context ctx) {
		if (plainAdapter == null) {
			plainAdapter = new ac()
				.a("https://api.host.example/rest")
				.a(new SignedHttpClient(ctx.getApplicationContext()))
				.a();
			if (ClipChat.isDebuggable(ctx)) {
				plainAdapter.a(RestAdapter$LogLevel.FULL);
			}
		}
		return plainAdapter;
	}

	public static ClipChatApi getAuthService(Context ctx) {
		return getAuthAdapter(ctx).a(ClipChatApi.class);
	}

	public static AuthApi getPlainService(Context ctx) {
		return getPlainAdapter(ctx).a(AuthApi.class);
	}

}
