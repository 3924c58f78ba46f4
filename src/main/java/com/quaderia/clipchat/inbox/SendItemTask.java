package com.quaderia.clipchat.inbox;

import android.net.Uri;

/**
 * Deferred call to the base-class markDelivered, built by InboxFragment_.markDelivered.
 */
final class SendItemTask implements Runnable {

	final InboxFragment_ fragment;
	final long itemId;
	final Uri uri;

	SendItemTask(InboxFragment_ fragment, long internalDbId, Uri shareUri) {
		this.fragment = fragment;
		this.itemId = internalDbId;
		this.uri = shareUri;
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
