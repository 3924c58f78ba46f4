/*
 * Holds one fragment and one item id, both final and set at construction; each run passes that id
 * to the fragment's superRefreshMessage.
 */
package com.quaderia.clipchat.inbox;

/**
 * Deferred call to the base-class refreshMessage, posted by InboxFragment_.refreshMessage.
 */
final class RefreshMessageTask implements Runnable {

	final InboxFragment_ fragment;
	final long itemId;

	RefreshMessageTask(InboxFragment_ fragment, long itemId) {
		this.fragment = fragment;
		this.itemId = itemId;
	}

	@Override
	public void run() {
		// A RuntimeException from the base call is caught and dropped here.
		try {
			fragment.superRefreshMessage(itemId);
		}
		catch (RuntimeException t) {
		}
	}

}
