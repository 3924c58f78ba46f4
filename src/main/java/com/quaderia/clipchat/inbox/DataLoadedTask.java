/*
 * Holds a fragment plus the received map, sent map and item list given at construction, and passes
 * all four to superShowItems when run.
 */
package com.quaderia.clipchat.inbox;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Deferred call to the base-class showItems, posted by InboxFragment_.showItems.
 */
final class DataLoadedTask implements Runnable {

	final InboxFragment_ fragment;
	final LinkedHashMap receivedMap;
	final LinkedHashMap sentMap;
	final List items;

	DataLoadedTask(InboxFragment_ fragment, LinkedHashMap receivedMap,
			LinkedHashMap sentMap, List items) {
		this.fragment = fragment;
		this.receivedMap = receivedMap;
		this.sentMap = sentMap;
		this.items = items;
	}

	@Override
	public void run() {
		try {
			// A RuntimeException thrown here is caught and dropped, so run always returns
			// normally.
			fragment.superShowItems(receivedMap, sentMap, items);
		}
		catch (RuntimeException t) {
		}
	}

}
