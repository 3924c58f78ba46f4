package com.quaderia.clipchat.friends;

import com.quaderia.clipchat.network.rest.RestContact;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * onStart is called before loading; onContactsLoaded receives the results.
 */
public interface ContactsCallback {
	
	void onStart();
	void onContactsLoaded(HashMap<String, String> numbersToEmails, ArrayList<RestContact> contacts);
}
