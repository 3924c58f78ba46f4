/*
 * Twitter friend-matching screen: requestToken survives recreation by being written in
 * onSaveInstanceState and read back in onCreate before super.onCreate. showFriends does not run
 * the base version directly; it posts a TwitterFriendsTask to the handler, and that task calls
 * back through callSuperShowFriends. Unlike the terms screen, the setContentView overloads only
 * pass through, and Up calls navigateUp.
 */
package com.quaderia.clipchat.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.network.rest.RestTwitterFriend;

import java.util.ArrayList;

import twitter4j.auth.RequestToken;

public final class TwitterFriendsActivity_ extends TwitterFriendsActivity
{
    /**
     * new Handler() binds to the looper of the thread that constructs the activity, so posted
     * tasks run on that thread.
     */
    private Handler handler = new Handler();

    // Lets the posted task run the base class implementation.
    static void callSuperShowFriends(TwitterFriendsActivity_ activity, ArrayList friends) {
        activity.superShowFriends(friends);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The bundle is null on a first launch; when it exists, the token is restored before
        // super.onCreate so the base class sees it.
        if (bundle != null) {
            requestToken = (RequestToken) bundle.getSerializable("requestToken");
        }
        super.onCreate(bundle);
        // Calls the base setContentView directly; the overrides below add nothing, so no view
        // binding happens here.
        super.setContentView(R.layout.activity_matchfriends);
    }

    @Override
    public final void setContentView(int i) {
        super.setContentView(i);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when SdkVersionHelper.getSdkInt() returns below 5 does the first back press call onBackPressed;
        // super still gets the event.
        if (com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
        	case android.R.id.home:
        		navigateUp();
        		return true;
        }
        return false;
    }

	@Override
	public final void showFriends(ArrayList<RestTwitterFriend> friends) {
		// The base showFriends runs later on the handler's thread, not in the caller's.
		handler.post(new TwitterFriendsTask(this, friends));
	}

	@Override
	public final void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Pairs with the read in onCreate; the key string must match there.
		bundle.putSerializable("requestToken", requestToken);
	}

    private void superShowFriends(ArrayList friends) {
        super.showFriends(friends);
    }
}
