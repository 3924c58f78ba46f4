/*
 * Hosts the Twitter friend-matching flow in one fragment holder. onCreate adds the connect
 * fragment under the tag "TwitterConnect", onNewIntent hands the browser's callback data to that
 * fragment, and showFriends later replaces it with the add list. The tag used in onCreate and the
 * one used in onNewIntent must match, because the tag is the only link between the two.
 */
package com.quaderia.clipchat.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.fragments.AddFriendsFragment_;
import com.quaderia.clipchat.friends.fragments.TwFriendsFragment;
import com.quaderia.clipchat.friends.fragments.TwitterConnectFragment;
import com.quaderia.clipchat.network.rest.RestTwitterFriend;

import java.util.ArrayList;
import java.util.HashMap;

import twitter4j.auth.RequestToken;

/**
 * Finds Twitter friends on ClipChat: TwFriendsFragment signs in and loads the matches, then
 * AddFriendsFragment_ lists them. The sign-in's request token is kept here (TwitterFriendsActivity_
 * saves it across recreation), and the browser's OAuth callback comes back through onNewIntent.
 */
public class TwitterFriendsActivity extends FragmentActivity {

	/**
	 * Lives on the activity rather than on a fragment; TwitterFriendsActivity_ restores it after
	 * the activity is recreated.
	 */
	public RequestToken requestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The add list shows its progress in the action bar.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		ActionBar aBar = getActionBar();
		aBar.setDisplayHomeAsUpEnabled(true);
		aBar.setDisplayShowHomeEnabled(true);

		// Adds the fragment only on first creation. After recreation the fragment manager restores
		// whatever fragment was showing, and adding again would put a second one in the holder.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.matchfriends_fragment_holder, new TwFriendsFragment(), "TwitterConnect");
			ft.commit();
		}
	}

	/**
	 * The OAuth callback (TwitterConnectFragment.CALLBACK_URL): its "oauth_verifier" completes the sign-in started by the fragment.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		// Intents without data are ignored. Precondition: the connect fragment is still in the
		// holder under the "TwitterConnect" tag. A callback without the parameter passes null to
		// completeAuthorization.
		if (uri != null) {
			TwitterConnectFragment fragment = (TwitterConnectFragment) getSupportFragmentManager()
					.findFragmentByTag("TwitterConnect");
			fragment.completeAuthorization(uri.getQueryParameter("oauth_verifier"));
		}
	}

	/**
	 * Up returns to AddFriendsActivity_, as on the other friend-matching screens.
	 */
	protected final void navigateUp() {
		Intent f = new Intent(this, AddFriendsActivity_.class);
		// CLEAR_TOP finishes the activities above an existing AddFriendsActivity_ instead of
		// putting a new copy on top of this one.
		f.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(f);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Replaces the connect step with the list of matched users (username to full name).
	 */
	public void showFriends(ArrayList<RestTwitterFriend> friends) {
		// Each username maps to a full name; a duplicate username keeps the full name from its
		// last entry, because put overwrites.
		HashMap<String, String> usernames = new HashMap<String, String>();
		for (RestTwitterFriend friend : friends) {
			usernames.put(friend.username, friend.fullName);
		}
		Bundle args = new Bundle();
		// HashMap is Serializable, so the whole map travels in the fragment arguments under the
		// "usernames" key.
		args.putSerializable("usernames", usernames);
		AddFriendsFragment_ fragment = new AddFriendsFragment_();
		fragment.setArguments(args);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace removes the connect fragment from the holder, so its "TwitterConnect" tag no
		// longer finds anything after this commit.
		ft.replace(R.id.matchfriends_fragment_holder, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}
}
