package com.quaderia.clipchat.friends;

import com.quaderia.clipchat.network.rest.RestContact;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * onContactsLoaded receives the results (username to full name, and the uploaded contacts);
 * onNoContactsFound is called when none of them matched.
 */
public interface ContactsCallback {
	
	void onContactsLoaded(HashMap<String, String> numbersToEmails, ArrayList<RestContact> contacts);
	void onNoContactsFound();
}
