/*
 * Runnable that holds the fragment, clip id and URI so markDelivered's arguments survive until
 * BackgroundExecutor runs it. run forwards them through superMarkDelivered.
 */
package com.quaderia.clipchat.inbox;

import android.net.Uri;

/**
 * Deferred call to the base-class markDelivered, built by InboxFragment_.markDelivered.
 */
final class MarkDeliveredTask implements Runnable {

	final InboxFragment_ fragment;
	final long itemId;
	final Uri uri;

	MarkDeliveredTask(InboxFragment_ fragment, long clipId, Uri uri) {
		this.fragment = fragment;
		this.itemId = clipId;
		this.uri = uri;
	}

	@Override
	public void run() {
		// A RuntimeException from the base call is caught and dropped here.
		try {
			fragment.superMarkDelivered(itemId, uri);
		}
		catch (RuntimeException t) {
		}
	}

}
