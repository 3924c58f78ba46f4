package com.quaderia.clipchat.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.quaderia.clipchat.DialogFactory;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.services.ClearNotificationsService_;

import java.util.Locale;

/**
 * Base screen for adding a friend by username. AddFriendsActivity_ supplies friendStore, binds the
 * views and decides which threads addFriend and showAddResult run on.
 */
public class AddFriendsActivity extends FragmentActivity {

	protected FriendManager friendStore;
	protected EditText usernameInput;
	protected Button addButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar aBar = getActionBar();
		aBar.setDisplayHomeAsUpEnabled(true);
		aBar.setDisplayShowHomeEnabled(true);
	}

	/**
	 * Copies the "Clipchat.Username" extra into the input. With no extras or no such key, the
	 * field is left untouched. usernameInput must already be bound.
	 */
	protected final void prefillUsername() {
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("Clipchat.Username")) {
			usernameInput.setText(getIntent().getExtras().getString(
					"Clipchat.Username"));
		}
	}

	/**
	 * Flurry Analytics starts here.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
		// This runs on every onStart, so the service is started again each time the screen
		// returns.
		startService(new Intent(this, ClearNotificationsService_.class));
	}

	/**
	 * Flurry Analytics ends here.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * The name is lower-cased with the device's default locale before the length check. Anything
	 * under 3 characters, including an empty field, only shows an error dialog and adds nothing.
	 */
	protected final void submitUsername() {
		final String username = usernameInput.getText().toString()
				.toLowerCase(Locale.getDefault());
		if (username.length() < 3) {
			DialogFactory
					.newInstance(getString(R.string.addfriend_username_tooshort_title),
							getString(R.string.addfriend_username_tooshort_text),
							null).show(getSupportFragmentManager(),
							"ErrorDialog");
		} else {
			// Disable input while processing.
			usernameInput.setEnabled(false);
			// showAddResult, or addFriend for a friend already added, re-enables them.
			addButton.setVisibility(View.INVISIBLE);
			addButton.setEnabled(false);

			addFriend(username);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The "Clipchat.SameLevel" extra picks a sideways slide back; otherwise the
		// pull_front/slide_down pair is used. The Up button in AddFriendsActivity_ makes the same
		// choice.
		if (getIntent().getBooleanExtra("Clipchat.SameLevel", false)) {
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} else {
			overridePendingTransition(R.anim.pull_front, R.anim.slide_down);
		}
	}

	/**
	 * Adds the given user as a friend unless already in the friend list.
	 * 
	 * @param username
	 */
	protected void addFriend(final String username) {
		// If the user is already a friend, this skips the add and, on the UI thread, gives the
		// input back and shows a dialog.
		if (friendStore.isFriend(username)) {
			runOnUiThread(new Runnable() {
				public void run() {
					usernameInput.setEnabled(true);
					addButton.setEnabled(true);
					addButton.setVisibility(View.VISIBLE);
					DialogFactory.newInstance(
							getString(R.string.addfriend_friend_exists_title),
							getString(R.string.addfriend_friend_exists_text,
									username), null).show(getSupportFragmentManager(),
							"ErrorDialog");
				}
			});
		} else {
			// The boolean from addFriend picks the dialog: true shows the success
			// dialog, false the error dialog.
			boolean result = friendStore.addFriend(username);
			showAddResult(result);
		}
	}

	/**
	 * Puts back the input state that submitUsername disabled, and clears the field whether or not
	 * the add succeeded.
	 */
	protected void showAddResult(boolean result) {
		usernameInput.getText().clear();
		usernameInput.setEnabled(true);
		addButton.setEnabled(true);
		addButton.setVisibility(View.VISIBLE);
		DialogFragment df;
		if (result) {
			df = DialogFactory.newInstance(
					this.getString(R.string.addfriend_added_title),
					this.getString(R.string.addfriend_added_text), null);
		} else {
			df = DialogFactory.newInstance(
					this.getString(R.string.addfriend_added_error_title),
					this.getString(R.string.addfriend_added_error_text), null);
		}
		df.show(getSupportFragmentManager(), "ResultDialog");
	}

	/**
	 * Opens the Facebook friends screen with a slide animation.
	 */
	protected final void openFacebookFriends() {
		Intent f = new Intent(this, FacebookFriendsActivity_.class);
		startActivity(f);
		// overridePendingTransition must come right after startActivity to apply to that
		// transition.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Opens the Twitter friends screen with a slide animation.
	 */
	protected final void openTwitterFriends() {
		Intent f = new Intent(this, TwitterFriendsActivity_.class);
		startActivity(f);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Opens the contacts match screen with a slide animation.
	 */
	protected final void openContactsMatch() {
		Intent f = new Intent(this, ContactsMatchActivity_.class);
		startActivity(f);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

}
