/*
 * Shows the app's settings as a sectioned list, seeded from the default SharedPreferences, and on
 * each pause writes the toggles back and queues a StorePreferencesTask. populateSettings needs
 * settingsList to be set first, which the subclass does when the layout is set, and onPause needs
 * the adapter that populateSettings creates. Logging out raises loggingOut so the pause caused by
 * leaving the screen skips the save, and removeAccounts clears the device accounts of the app's
 * type.
 */
package com.quaderia.clipchat.preferences;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.activities.LoginRegisterActivity;
import com.quaderia.clipchat.network.api.RestServices;
import com.quaderia.clipchat.network.queue.StorePreferencesTask;
import com.quaderia.clipchat.network.queue.TaskQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link PreferencesActivity} is a simple activity class that handles saving and retrieving
 * preferences and logging out the user.
 */
public class PreferencesActivity extends Activity {

    /**
     * Assigned by the subclass from the layout; null until then, and populateSettings dereferences
     * it.
     */
    protected StickyListHeadersListView settingsList;
    private PreferencesAdapter adapter;
    /**
     * Only logout sets this and nothing clears it, so every later pause of this instance skips
     * saving.
     */
    private boolean loggingOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The last argument of each item is an index into the headers list built below, so 0 is
     * notifications, 1 privacy and 2 information; the fifth is the stored value, with the
     * getBoolean default used before anything is saved.
     */
    protected final void populateSettings() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        List<SettingItem> items = new ArrayList<SettingItem>();
        items.add(new SettingItem("message_opened", getString(R.string.setting_msg_opened_title),
                getString(R.string.setting_msg_opened_hint), true,
                prefs.getBoolean("message_opened", true), 0));
        items.add(new SettingItem("message_received", getString(R.string.setting_msg_received_title),
                getString(R.string.setting_msg_received_hint), true,
                prefs.getBoolean("message_received", false), 0));
        items.add(new SettingItem("screenshot_taken", getString(R.string.setting_screenshot_title),
                getString(R.string.setting_screenshot_hint), true,
                prefs.getBoolean("screenshot_taken", true), 0));
        items.add(new SettingItem("friend_joined", getString(R.string.setting_friend_joined_title),
                getString(R.string.setting_friend_joined_hint), true,
                prefs.getBoolean("friend_joined", true), 0));
        items.add(new SettingItem("friend_added", getString(R.string.setting_friend_added_me_title),
                getString(R.string.setting_friend_added_me_hint), true,
                prefs.getBoolean("friend_added", true), 0));
        items.add(new SettingItem("feed_notification", getString(R.string.setting_new_feed_post_title),
                getString(R.string.setting_new_feed_post_hint), true,
                prefs.getBoolean("feed_notification", false), 0));
        items.add(new SettingItem("allow_friends_only", getString(R.string.setting_friends_only_title),
                getString(R.string.setting_friends_only_hint), true,
                prefs.getBoolean("allow_friends_only", false), 1));
        // The two information rows have no tick and are never saved; the adapter opens a document
        // screen for them instead.
        items.add(new SettingItem("pp", getString(R.string.setting_privacy_policy_title),
                getString(R.string.setting_privacy_policy_hint), false, false, 2));
        items.add(new SettingItem("tos", getString(R.string.setting_tos_title),
                getString(R.string.setting_tos_hint), false, false, 2));

        // Order matters: each item's header index picks its title from here.
        List<String> headers = new ArrayList<String>();
        headers.add(getString(R.string.setting_header_notifications));
        headers.add(getString(R.string.setting_header_privacy));
        headers.add(getString(R.string.setting_header_information));

        // The adapter registers itself as the list's click listener and keeps its own copy of the
        // checked states.
        adapter = new PreferencesAdapter(this, settingsList, items, headers);
        settingsList.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide animation applies to the finish that back triggers.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reads all seven ticked keys back from the adapter; each must be in the item list or
        // isChecked fails on unboxing null.
        if (!loggingOut) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("message_received", adapter.isChecked("message_received"));
            editor.putBoolean("message_opened", adapter.isChecked("message_opened"));
            editor.putBoolean("screenshot_taken", adapter.isChecked("screenshot_taken"));
            editor.putBoolean("friend_joined", adapter.isChecked("friend_joined"));
            editor.putBoolean("friend_added", adapter.isChecked("friend_added"));
            editor.putBoolean("allow_friends_only", adapter.isChecked("allow_friends_only"));
            editor.putBoolean("feed_notification", adapter.isChecked("feed_notification"));
            // commit writes synchronously, so the values are stored before the task is queued.
            editor.commit();
            TaskQueue.enqueue(this, new StorePreferencesTask((byte) 0));
        }
    }

    /**
     * The flag is set first because starting LoginRegisterActivity pauses this activity. The
     * accounts are removed once the server logout answers (it needs the account's token), without
     * checking its result or waiting for the removals.
     */
    protected final void logout() {
        loggingOut = true;
        RestServices.getAuthService(this).logout(new LogoutRequestCallback(this));
        LoginRegisterActivity.start(this);
    }

    final void removeAccounts() {
        AccountManager am = AccountManager.get(this);
        // removeAccount is asynchronous; with a null handler its callback runs on the main thread,
        // and the loop does not wait for any removal.
        Account[] accounts = am.getAccountsByType(getString(R.string.account_type));
        for (Account a : accounts) {
            am.removeAccount(a, new LogoutAccountCallback(this), null);
        }
    }
}
