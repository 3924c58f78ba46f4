package com.quaderia.clipchat.inbox;

/**
 * Deferred call to the base-class removeMessage, posted by InboxFragment2.removeMessage.
 */
final class RemoveItemTask implements Runnable {

	final InboxFragment2 fragment;
	final long itemId;

	RemoveItemTask(InboxFragment2 fragment, long itemId) {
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
