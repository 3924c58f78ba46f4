/*
 * Holds the list logic shared by the contact fragments. It builds a FriendsListAdapter from the
 * friends manager, the matched usernames and the raw contacts, and adds one user or all users who
 * are not yet friends. For a contact it can also open a messaging screen with the body prefilled.
 * It listens on the default EventBus only while resumed and rebuilds the list on each DbBundle
 * event. Subclasses must assign friendsManager, progressView, listView, usernames and contacts
 * before refreshList or any add method runs.
 */
package com.quaderia.clipchat.friends.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.quaderia.clipchat.DbBundle;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.network.rest.RestContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactListBaseFragment extends Fragment {
    protected FriendManager friendsManager;
    protected View progressView;
    protected ListView listView;
    ArrayList<RestContact> contacts;
    /**
     * Keyed by username; addAllFriends walks only the keys, while the whole map goes to the
     * adapter.
     */
    HashMap<String, String> usernames;
    private FriendsListAdapter adapter;

    public final void addSingleFriend(String user) {
        addFriendWithMessage(user);
    }

    @Override
    public void onResume() {
        super.onResume();
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    protected void refreshList() {
        // A new adapter is built and set on every call, including after each add and each DbBundle
        // event.
        adapter = new FriendsListAdapter(this, friendsManager, usernames, contacts);
        listView.setAdapter(adapter);
    }

    public final void chooseNumber(ArrayList<String> numbers) {
        // Exactly one number sends straight away; any other count, including zero, opens the
        // chooser dialog with the list stored under "numbers".
        if (numbers.size() == 1) {
            sendSms(numbers.get(0));
        } else {
            Bundle args = new Bundle();
            args.putStringArrayList("numbers", numbers);
            PhoneNumberChooserDialog dialog = new PhoneNumberChooserDialog(this, (byte) 0);
            dialog.setArguments(args);
            dialog.setTargetFragment(this, 0);
            dialog.show(getActivity().getSupportFragmentManager(), "PhoneNumberChooser");
        }
    }

    public final void sendSms(String number) {
        // A VIEW intent with the mms-sms type opens a messaging activity with the address and body
        // prefilled; nothing is sent from here.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setType("vnd.android-dir/mms-sms");
        intent.putExtra("address", number);
        intent.putExtra("sms_body", getString(R.string.contactmatch_sms));
        startActivity(intent);
    }

    protected final void addAllFriends() {
        // Only usernames the manager does not report as friends are collected; if none remain,
        // addFriends still runs with an empty list.
        ArrayList<String> nonfriends = new ArrayList();
        for (String username : usernames.keySet()) {
            if (!friendsManager.isFriend(username)) {
                nonfriends.add(username);
            }
        }
        addFriends(nonfriends);
    }

    protected void showLoading() {
        this.progressView.animate().setDuration(200).alpha(1.0f);
    }

    protected void hideLoading() {
        this.progressView.animate().setDuration(200).alpha(0.0f);
    }

    protected void addFriendWithMessage(String user) {
        // The order is: show loading, add, pick the toast from the boolean result, hide loading,
        // then rebuild the list.
        showLoading();
        if (friendsManager.addFriend(user)) {
            showToast(getActivity().getString(R.string.contactmatch_friend_added, user));
        } else {
            showToast(getActivity().getString(R.string.contactmatch_friend_add_error, user));
        }
        hideLoading();
        refreshList();
    }

    protected void addFriends(List<String> users) {
        showLoading();
        if (friendsManager.addFriends(users)) {
            showToast(getActivity().getString(R.string.contactmatch_multiple_friends_added));
        } else {
            showToast(getActivity().getString(R.string.contactmatch_multiple_friends_add_error));
        }
        hideLoading();
        refreshList();
    }

    protected void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Delivered by EventBus only between the register in onResume and the unregister in onPause.
     */
    public void onEvent(DbBundle event) {
        refreshList();
    }
}
