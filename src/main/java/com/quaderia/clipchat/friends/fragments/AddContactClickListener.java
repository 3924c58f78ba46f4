/*
 * When clicked, asks the adapter's fragment to add one friend, passing the entry's display name.
 */
package com.quaderia.clipchat.friends.fragments;

import android.view.View;

final class AddContactClickListener implements View.OnClickListener {
	final ContactEntry entry;
	final FriendsListAdapter parent;

	AddContactClickListener(FriendsListAdapter parent, ContactEntry entry) {
		this.parent = parent;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		parent.fragment.addSingleFriend(entry.displayName);
	}
}
