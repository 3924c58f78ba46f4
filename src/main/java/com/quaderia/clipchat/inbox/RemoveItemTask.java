package com.quaderia.clipchat.inbox;

/**
 * Deferred call to the base-class removeMessage, posted by InboxFragment_.removeMessage.
 */
final class RemoveItemTask implements Runnable {

	final InboxFragment_ fragment;
	final long itemId;

	RemoveItemTask(InboxFragment_ fragment, long itemId) {
		this.fragment = fragment;
		this.itemId = itemId;
	}

	@Override
	public void run() {
		// A RuntimeException from the base call is caught and dropped here.
		try {
			fragment.superRemoveMessage(itemId);
		}
		catch (RuntimeException t) {
		}
	}

}
