/*
 * Hosts the Facebook matching flow in matchfriends_fragment_holder. onCreate adds the connect
 * fragment once. showMatches later replaces it with the add list and passes the matches through
 * the arguments Bundle.
 */
package com.quaderia.clipchat.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.fragments.FacebookConnectFragment;
import com.quaderia.clipchat.friends.fragments.AddFriendsFragment_;

import java.util.HashMap;

/**
 * Finds Facebook friends on ClipChat: FacebookConnectFragment signs in and loads the matches, then
 * AddFriendsFragment_ lists them. FacebookFriendsActivity_ sets the layout and decides the
 * thread showMatches runs on.
 */
public class FacebookFriendsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The add list shows its progress in the action bar.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// requestWindowFeature has to come before super.onCreate and any setContentView. Window
		// features cannot be requested once content has been set.
		super.onCreate(savedInstanceState);

		ActionBar aBar = getActionBar();
		aBar.setDisplayHomeAsUpEnabled(true);
		aBar.setDisplayShowHomeEnabled(true);

		// Runs only on first launch. After recreation the restored FacebookConnectFragment is kept
		// rather than doubled.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.matchfriends_fragment_holder, new FacebookConnectFragment(), "FacebookConnect");
			ft.commit();
		}
	}

	/**
	 * Replaces the connect step with the list of matched users (username to full name).
	 */
	public void showMatches(HashMap<String, String> matches) {
		Bundle args = new Bundle();
		// HashMap is Serializable, so the map goes into the Bundle unchanged. No back-stack entry
		// is added, so Back leaves the screen instead of returning to connect.
		args.putSerializable("usernames", matches);
		AddFriendsFragment_ fragment = new AddFriendsFragment_();
		fragment.setArguments(args);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.matchfriends_fragment_holder, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}
}
