/*
 * Builds the rows of a contacts screen with sticky section headers by merging matched contacts
 * with plain address-book contacts. The constructor calls populate once, which fixes the row order
 * in the contacts list. getCount, getItem, getView and getHeaderId then all index that list by
 * position. getView and getHeaderId ask FriendManager at bind time whether a name is a friend, so
 * a row's button and header follow the current friend set even though the order was fixed when the
 * list was built.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.network.rest.RestContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FriendsListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Rows in display order: matched non-friends (sorted), then other contacts (sorted), then
     * matched friends in map iteration order. Only populate assigns it.
     */
    private List<ContactEntry> contacts;

    private LayoutInflater inflater;
	ContactListBaseFragment fragment;
    private FriendManager friendsManager;

    /**
     * Merge the provided contacts and matching contacts into a list
     * 
     */
   public FriendsListAdapter(final ContactListBaseFragment fragment, FriendManager friendsManager, final Map<String, String> matchingContacts,
			List<RestContact> contacts) {
		// The fragment must be attached to an activity when the adapter is created, or getActivity
		// returns null and this line throws.
		this.inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fragment = fragment;
		this.friendsManager = friendsManager;
		this.populate(matchingContacts, contacts);
	}

	
	private void populate(Map<String, String> matchingContacts, List<RestContact> contacts ) {
		// Capacity is the most rows the list can hold: one per match plus one per contact.
		this.contacts = new ArrayList<ContactEntry>(matchingContacts.size() + contacts.size());

		// just so we can skip them below
		Set<String> matchingNames = new HashSet<String>();
		
		// go through matching contacts and add those that aren't friends yet
		for (Map.Entry<String, String> entry : matchingContacts.entrySet()) {

			// The first pass keeps only matches whose key is not a friend; friends are appended in
			// the last pass so they land at the end.
			if (!friendsManager.isFriend(entry.getKey())) {
				ContactEntry contact = new ContactEntry(this, entry.getKey(), entry.getValue());
				this.contacts.add(contact);
			}

			// Every match value is recorded, friend or not, so a contact whose fullName equals it
			// is left out below and the same person is not listed twice.
			matchingNames.add(entry.getValue());

		}

		// Order comes from ContactEntry's own comparison.
		Collections.sort(this.contacts);


		List<ContactEntry> others = new ArrayList<ContactEntry>(contacts.size());

		for (RestContact contact: contacts) {
				// Contacts with no numbers are skipped. Example: matches {k1→v1 not a friend,
				// k2→v2 a friend} and contacts [A with 2 numbers, v2 with 1, B with 0] give rows
				// k1, A, k2.
				if (contact.numbers.size() > 0 && !matchingNames.contains(contact.fullName) )
					others.add(new ContactEntry(this, contact.fullName, contact.numbers));
		}

		Collections.sort(others);

		
		this.contacts.addAll(others);
		
		// now add friends
		for (Map.Entry<String, String> entry : matchingContacts.entrySet()) {
			// A second pass over the same map picks up the friends; they are not sorted, so they
			// keep the map's iteration order.
			if (friendsManager.isFriend(entry.getKey())) {
				ContactEntry contact = new ContactEntry(this, entry.getKey(), entry.getValue());
				this.contacts.add(contact);
			}
		}



		this.notifyDataSetChanged();
	}

    @Override
    public final int getCount() {
        return this.contacts.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return this.contacts.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return this.contacts.get(position).hashCode();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        
        // create if for the first time.
        if (convertView == null)
            convertView = this.inflater.inflate(R.layout.item_facebook_friend, parent, false);

        
        final ContactEntry contactEntry = this.contacts.get(position);
        
        final String displayName = contactEntry.displayName;
        final String phoneNumber = contactEntry.phoneNumber;
        
        TextView friendNameView = (TextView) convertView.findViewById(R.id.friend_name);
        TextView friendPnoneNoteView = (TextView)convertView.findViewById(R.id.friend_txt_note);

        friendNameView.setText(displayName);

		// With a single number, the number is shown under the name and the name sits at the
		// bottom; otherwise the note is removed and the name is centred.
		if( contactEntry.hasSingleNumber) {
			friendPnoneNoteView.setText(phoneNumber);
			friendPnoneNoteView.setVisibility(View.VISIBLE);
			friendNameView.setGravity( Gravity.BOTTOM);
		} else {
			friendPnoneNoteView.setVisibility( View.GONE );
			friendNameView.setGravity(Gravity.CENTER_VERTICAL);
		}

        Button addContactButton = (Button) convertView.findViewById(R.id.fbfriends_add);
        
        if (contactEntry.hasSingleNumber) {
			// Friend status is checked now, not at populate time, so a contact added after the
			// list was built shows as added.
			if( this.friendsManager.isFriend(displayName) ) {
				addContactButton.setEnabled(false);
				addContactButton.setText(R.string.fbfriends_added);
				addContactButton.setBackgroundResource(R.drawable.button_mini_disabled);
				addContactButton.setTextColor(Color.BLACK);
				addContactButton.setShadowLayer(0.0f, 0, 0, 0);
				
				// Clears any listener left over from a recycled row.
				addContactButton.setOnClickListener(null);
				
			}
			else  {
				addContactButton.setEnabled(true);
				addContactButton.setText(R.string.fbfriends_add);
				addContactButton.setBackgroundResource(R.drawable.button_blue_mini);
				addContactButton.setTextColor(Color.WHITE);
				addContactButton.setShadowLayer(1.0f, 1.0f, 1.0f, Color.DKGRAY);
	
				addContactButton.setOnClickListener( new AddContactClickListener(this, contactEntry ));

			}

		}
		else  {
			// Entries without a single number get an Invite button wired to the batch listener
			// instead of the add/added toggle.
			addContactButton.setText("Invite");
			addContactButton.setEnabled(true);
			addContactButton.setTextColor(Color.WHITE);
			addContactButton.setShadowLayer(1.0f, 1.0f, 1.0f, Color.DKGRAY);
			addContactButton.setBackgroundResource(R.drawable.button_blue_mini);
			addContactButton.setOnClickListener( new AddContactsBatchClickListener(this, contactEntry));
        }

        return convertView;
    }

    @Override
    public final View getHeaderView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = this.inflater.inflate(R.layout.item_list_header, parent, false);

        TextView textView = (TextView) convertView.findViewById(R.id.list_header);


        // Text follows getHeaderId: 1 uses the added string, 2 the joined string, and 0 the other
        // string.
        if (this.getHeaderId(position) == 1) {
            textView.setText(R.string.contactmatch_header_added);
        } else if (this.getHeaderId(position) == 2) {
            textView.setText(R.string.contactmatch_header_joined);
        } else {
			textView.setText(R.string.contactmatch_header_other);
        }

        return convertView;
    }

    @Override
    public final long getHeaderId(final int position) {
        // Sticky headers group adjacent rows that share an id. Single-number entries give 1 if the
        // name is a friend and 2 if not; all other entries give 0.
        ContactEntry contactEntry = this.contacts.get(position);
        
		if (contactEntry.hasSingleNumber) {
			return this.friendsManager.isFriend(contactEntry.displayName) ? 1 : 2;
		} else {
            return 0;
        }
    }
}
