/*
 * Shows the contacts matched to users and lets the user add them as friends, adding thread
 * handling on top of the list logic in its base class. The usernames map and contacts list arrive
 * as serialized fragment arguments and go to the base adapter through refreshList. The base add
 * methods, which call the friends manager, run on BackgroundExecutor. Every view update they
 * trigger (loading indicator, toast, list rebuild) is re-posted to a Handler, so the base code
 * runs on that handler's thread. Each wrapper drops any RuntimeException the base call throws.
 */
package com.quaderia.clipchat.friends.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.ContactsCallback;
import com.quaderia.clipchat.friends.FriendsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ContactAddFragment
  extends ContactListBaseFragment
{
  
  private View rootView;
  /**
   * Created along with the fragment, so it posts to the looper of the thread that constructs it;
   * all four UI wrappers below go through it.
   */
  private Handler handler = new Handler();
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    // Must be set before super.onCreate and before onViewCreated, since the base adapter,
    // addAllFriends and the add methods all read friendsManager.
    friendsManager = FriendsService.getInstance(getActivity());
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the base is kept; otherwise this fragment's own layout is inflated and
    // stored so findView can look up children in it.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_contact_add, container, false);
    }
    return rootView;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    progressView = findView(R.id.contactmatch_clock);
    listView = (ListView) findView(R.id.contactmatch_list);
    ((FriendsService) friendsManager).reset();
    // The arguments bundle must carry "usernames" and "contacts"; the size check below calls
    // size() on usernames, so that key cannot be absent.
    usernames = (HashMap) getArguments().getSerializable("usernames");
    contacts = (ArrayList) getArguments().getSerializable("contacts");
    refreshList();

        // refreshList only posts its work, so this empty check runs before the list is actually
        // built; the hosting activity must implement ContactsCallback for this cast to succeed.
        if (usernames.size() == 0) {
            ContactsCallback activity = (ContactsCallback)getActivity();
            activity.onNoContactsFound();
    }
  }
  
  private View findView(int viewId) {
    return this.rootView == null ? null : this.rootView.findViewById(viewId);
  }
  
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_facebookmatch, menu);
    
    super.onCreateOptionsMenu(menu, inflater);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (super.onOptionsItemSelected(item)) {
      return true;
    }
    
    if (item.getItemId() == R.id.menu_fbfriends_addall) {
      addAllFriends();
      return true;
    }
    
    return false;
  }
  
  @Override
  public void hideLoading() {
    // Posted rather than called directly, so the base animation code runs on the handler's thread
    // even when it is reached from the background addFriends path.
    handler.post(new Runnable() {
      public final void run() {
        try {
          ContactAddFragment.super.hideLoading();
        } catch (RuntimeException e) {
        }
      }
    });
  }
  
  public void showLoading() {
    handler.post(new Runnable() {
      public final void run() {
        try {
          ContactAddFragment.super.showLoading();
        } catch (RuntimeException e) {
        }
      }
    });
  }
  
  @Override
  public void showToast(final String text) {
    handler.post(new Runnable() {
      public final void run() {
        try {
          ContactAddFragment.super.showToast(text);
        } catch (RuntimeException e) {
        }
      }
    });
  }
  
  public void refreshList() {
    handler.post(new Runnable() {
      public final void run() {
        try {
          ContactAddFragment.super.refreshList();
        } catch (RuntimeException e) {
        }
      }
    });
  }
  
  /**
   * Runs the whole base sequence off the handler thread; its showLoading, showToast, hideLoading
   * and refreshList calls dispatch back through the posted overrides in this class.
   */
  public void addFriends(final List<String> users) {
    BackgroundExecutor.execute(new Runnable() {
      public final void run() {
        try {
          ContactAddFragment.super.addFriends(users);
        } catch (RuntimeException e) {
        }
      }
    });
  }
  
  public void addFriendWithMessage(final String user) {
    BackgroundExecutor.execute(new Runnable() {
      public final void run() {
        try {
          ContactAddFragment.super.addFriendWithMessage(user);
        } catch (RuntimeException e) {
        }
      }
    });
  }
}
