/*
 * Raw Comparator that casts both arguments to Clip, so sorting a list that holds anything else
 * throws ClassCastException.
 */
package com.quaderia.clipchat.inbox;

import com.quaderia.clipchat.db.Clip;

import java.util.Comparator;

/**
 * Sorts clips newest first by comparing the right date with the left.
 */
final class InboxListDateComparator implements Comparator {
	final InboxListAdapter adapter;
	
	InboxListDateComparator(InboxListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final int compare(Object lhs, Object rhs) {
		Clip left = (Clip)lhs;
		Clip right = (Clip)rhs;
		
		// Example: timestamps 5 and 9 give Long.compare(9, 5) = 1, so the clip with timestamp 9
		// sorts first. Long.compare also avoids overflow from subtracting.
		return Long.compare(right.getTimestamp(), left.getTimestamp());
	}  
}
