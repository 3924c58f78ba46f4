/*
 * Runs on its own thread from the MediaServer constructor, setting server.data before opening
 * dataReady so a waiting connection sees the bytes.
 */
package com.quaderia.clipchat.media;

import android.net.Uri;

final class MediaLoader implements Runnable {

	final MediaServer server;
	final MediaReader source;
	final Uri uri;
	
	MediaLoader(MediaServer mediaServer, MediaReader mediaSource, Uri mediaUri) {
		this.server = mediaServer;
		this.source = mediaSource;
		this.uri = mediaUri;
	}
	
	@Override
	public final void run() {
		
		server.data = source.decryptMedia(uri);
		
		server.dataReady.open();
	}
}
