/*
 * When clicked, passes the entry's whole list of numbers to the adapter fragment's chooseNumber.
 */
package com.quaderia.clipchat.friends.fragments;

import android.view.View;

final class AddContactsBatchClickListener implements View.OnClickListener {
	final ContactEntry entry;
	final FriendsListAdapter parent;

	AddContactsBatchClickListener(FriendsListAdapter parent, ContactEntry entry) {
		this.parent = parent;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		parent.fragment.chooseNumber(entry.numbers);
	}

}
