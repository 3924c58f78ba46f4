/*
 * Holds one contact row for the list adapter, with either a single phone number or a list of
 * numbers, and orders, compares and hashes entries by display name only.
 */
package com.quaderia.clipchat.friends.fragments;

import java.util.ArrayList;

final class ContactEntry implements Comparable {
	String displayName;
	String phoneNumber;
	boolean hasSingleNumber;
	ArrayList<String> numbers;
	final FriendsListAdapter parent;

	/**
	 * Single-number form: numbers stays null, so check hasSingleNumber before using it.
	 */
	ContactEntry(FriendsListAdapter parent, String displayName, String phoneNumber) {
		this.parent = parent;
		this.displayName = displayName;
		this.phoneNumber = phoneNumber;
		this.hasSingleNumber = true;
	}

	/**
	 * Multi-number form: phoneNumber is null.
	 */
	ContactEntry(FriendsListAdapter parent, String displayName, ArrayList numbers) {
		this.parent = parent;
		this.displayName = displayName;
		this.phoneNumber = null;
		this.numbers = numbers;
		this.hasSingleNumber = false;
	}
	
	@Override public int compareTo(Object o) {
		ContactEntry other = (ContactEntry) o;
		return this.displayName.compareTo(other.displayName);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;

		if (!(o instanceof ContactEntry))
			return false;

		ContactEntry lhs = (ContactEntry) o;
		// Two entries with the same name are equal whatever their numbers, which agrees with
		// hashCode and compareTo.
		return displayName != null ? displayName.equals(lhs.displayName)
				: lhs.displayName == null;
	}

	@Override
	public int hashCode() {
		return displayName.hashCode();
	}
}
