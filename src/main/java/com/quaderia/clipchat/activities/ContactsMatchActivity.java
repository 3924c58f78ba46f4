/*
 * Hosts the two-step contact matching flow in a single container, contactmatch_fragment_holder.
 * onCreate adds the matching fragment only on first launch. The fragment reports back through the
 * ContactsCallback methods: a result swaps in the add list through showMatches, and an empty
 * result opens a dialog instead.
 */
package com.quaderia.clipchat.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.ContactsCallback;
import com.quaderia.clipchat.friends.fragments.ContactAddFragment;
import com.quaderia.clipchat.friends.fragments.ContactMatchFragment;
import com.quaderia.clipchat.network.rest.RestContact;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Matches the phone's contacts: ContactMatchFragment verifies the number and uploads the contacts,
 * then the matches are listed by ContactAddFragment. ContactsMatchActivity_ sets the layout and
 * decides the thread showMatches runs on.
 */
public class ContactsMatchActivity extends FragmentActivity implements ContactsCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar aBar = getActionBar();
		aBar.setDisplayHomeAsUpEnabled(true);
		aBar.setDisplayShowHomeEnabled(true);

		// On recreation the fragment manager restores the existing fragment. Adding one here as
		// well would stack a second ContactMatchFragment in the holder.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.contactmatch_fragment_holder, new ContactMatchFragment(), "ContactMatch");
			ft.commit();
		}
	}

	/**
	 * This method is final, so a subclass can change how results are handled only by overriding
	 * showMatches.
	 */
	@Override
	public final void onContactsLoaded(HashMap<String, String> usernames, ArrayList<RestContact> contacts) {
		showMatches(usernames, contacts);
	}

	/**
	 * Replaces the matching step with the list of matched users and contacts.
	 */
	public void showMatches(HashMap<String, String> usernames, ArrayList<RestContact> contacts) {
		Bundle args = new Bundle();
		// The maps are stored under "usernames" and "contacts". HashMap and ArrayList are
		// Serializable, so the Bundle can hold them as they are.
		args.putSerializable("usernames", usernames);
		args.putSerializable("contacts", contacts);
		ContactAddFragment fragment = new ContactAddFragment();
		fragment.setArguments(args);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// There is no addToBackStack, so Back does not return to the matching step; it leaves the
		// activity.
		ft.replace(R.id.contactmatch_fragment_holder, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}

	/**
	 * No contact is on ClipChat: the dialog's only button closes this screen.
	 */
	@Override
	public final void onNoContactsFound() {
		new NoFriendsDialogFragment(this).show(getSupportFragmentManager(), "NoFriends");
	}
}
