/*
 * Receives the server's matches for uploaded contacts and passes them to the hosting activity as a
 * username-to-full-name map, together with the original contacts list; on failure it shows an
 * error through the fragment.
 */
package com.quaderia.clipchat.friends.fragments;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.ContactsCallback;
import com.quaderia.clipchat.network.rest.RestUserSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

final class ContactMatchCallback
  implements Callback<List<RestUserSummary>>
{
  final ArrayList contacts;
  final PhoneMatchFragment fragment;
  
  ContactMatchCallback(PhoneMatchFragment fragment, ArrayList contacts) {
    this.fragment = fragment;
    this.contacts = contacts;
  }
  
  @Override
  public void success(List<RestUserSummary> result, retrofit.client.Response r) {
    HashMap<String,String> users = new HashMap();
    ContactsCallback activity = (ContactsCallback) fragment.getActivity();
    // A null activity means the fragment is no longer attached, so the result is dropped.
    if (activity == null) {
      return;
    }
    
    // A null result gives an empty map; if two summaries share a username, the later full name
    // replaces the earlier one.
    if (result != null) {
      Iterator iterator = result.iterator();
      while (iterator.hasNext()) {
        RestUserSummary user = (RestUserSummary) iterator.next();
        users.put(user.username, user.fullName);
      }
    }
    activity.onContactsLoaded(users, contacts);
  }
  
  @Override
  public void failure(RetrofitError error) {
    if (fragment.getActivity() == null) {
      return;
    }
    
    fragment.showError(fragment.getActivity().getString(R.string.contactmatch_error));
  }
}
