/*
 * Queue task that tells the backend the news have been read, through the authenticated service.
 */
package com.quaderia.clipchat.network.queue;

import android.content.Context;

import com.quaderia.clipchat.network.ClipChatApi;
import com.quaderia.clipchat.network.api.RestServices;

import retrofit.RetrofitError;

public class ClearNewsCountTask extends CommitTask {
	private Context ctx;

	@Override
	public final void execute(final Context ctx, final TaskCallback cb) {
		this.ctx = ctx;
		final ClipChatApi api = RestServices.getAuthService(this.ctx);
		try {
			api.markNewsRead();
		} catch (final RetrofitError e) {
			// Every RetrofitError, whether from the network or an HTTP status, asks for a retry.
			markFailure(cb, true);
			return;
		}
		markSuccess(cb);
	}

	@Override
	public final byte[] toBytes() {
		// The task holds no state, so its byte form is empty.
		return new byte[0];
	}

	@Override
	public final CommitTaskType getType() {
		return CommitTaskType.CLEAR_NEWS_COUNT;
	}
}
