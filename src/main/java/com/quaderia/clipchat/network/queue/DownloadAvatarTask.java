/*
 * Queue task that fetches one user's avatar with an authenticated GET and writes it to the path
 * from Thumbnails.getAvatarPath.
 */
package com.quaderia.clipchat.network.queue;

import android.content.Context;

import com.quaderia.clipchat.media.Thumbnails;
import com.quaderia.clipchat.network.api.AccountAuthClient;
import com.quaderia.util.download.FileDownloader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAvatarTask extends CommitTask {
	private final String username;
	private Context ctx;

	public DownloadAvatarTask(final String username) {
		this.username = username;
	}

	public DownloadAvatarTask(final byte[] bytes) {
		// Skips the first byte, which toBytes does not write, and decodes with the default
		// charset.
		this.username = new String(bytes, 1, bytes.length-1);
	}

	@Override
	public final void execute(final Context ctx, final TaskCallback cb) {
		this.ctx = ctx;
		assert this.ctx != null;
		try {
			// The username is appended to the URL without encoding. A missing auth token throws
			// IOException here, and that case is retried below.
			final HttpURLConnection conn = AccountAuthClient.createAuthenticatedConnection(this.ctx,
					new URL(System.getProperty("clipchat.rest.url", "https://api.host.example/rest") + "/v2/cc/avatar/" + username), "GET");
			FileDownloader.downloadTo(conn, Thumbnails.getAvatarPath(ctx));
		} catch (final FileNotFoundException e) {
			// No avatar available.
		} catch (final IOException e) {
			// FileNotFoundException is caught first, since it is a subclass of IOException, and it
			// counts as success because no avatar exists; every other IOException asks for a
			// retry.
			markFailure(cb, true);
			return;
		}
		markSuccess(cb);
	}

	@Override
	public final CommitTaskType getType() {
		return CommitTaskType.DOWNLOAD_AVATAR;
	}

	@Override
	public final byte[] toBytes() {
		return username.getBytes();
	}
}
