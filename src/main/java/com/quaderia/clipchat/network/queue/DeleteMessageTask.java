/*
 * Queue task that deletes one message by id, stored in 8 bytes. Unlike the group and friend tasks,
 * it also retries when the server answers 500.
 */
package com.quaderia.clipchat.network.queue;

import android.content.Context;

import com.quaderia.clipchat.network.ClipChatApi;
import com.quaderia.clipchat.network.api.RestServices;

import java.nio.ByteBuffer;

import retrofit.RetrofitError;

public class DeleteMessageTask extends CommitTask {
	private long messageId;
	private Context ctx;

	public DeleteMessageTask(final long messageId) {
		this.messageId = messageId;
	}

	public DeleteMessageTask(final byte[] bytes) {
		// Everything after the first byte is copied into an 8-byte buffer, so the array must be
		// exactly 9 bytes long. More bytes throw BufferOverflowException. Fewer leave the limit
		// under 8 after flip, so getLong throws BufferUnderflowException.
		final ByteBuffer b = ByteBuffer.allocate(8);
		b.put(bytes, 1, bytes.length-1);
		b.flip();
		messageId = b.getLong();
	}

	@Override
	public final byte[] toBytes() {
		// Uses the same big-endian layout that the byte constructor reads after its skipped first
		// byte.
		final ByteBuffer b = ByteBuffer.allocate(8);
		b.putLong(messageId);
		return b.array();
	}

	@Override
	public final void execute(final Context ctx, final TaskCallback cb) {
		this.ctx = ctx;
		assert this.ctx != null;
		final ClipChatApi api = RestServices.getAuthService(this.ctx);
		try {
			api.deleteMessage(messageId);
		} catch (final RetrofitError e) {
			// The task is retried when e.isNetworkError() is true or e.getResponse().getStatus() is 500. Any other error drops it
			// without setting a refresh flag.
			if (e.isNetworkError()) {
				markFailure(cb, true);
				return;
			} else if (e.getResponse() != null && e.getResponse().getStatus() == 500) {
				// Server errors are retried.
				markFailure(cb, true);
				return;
			}
			markFailure(cb, false);
			return;
		}
		markSuccess(cb);
	}

	@Override
	public final CommitTaskType getType() {
		return CommitTaskType.MESSAGE_DELETE;
	}
}
