/*
 * Wires AddFriendsActivity to its layout, its friend store and its threads: onCreate binds the
 * store, inflates the layout, and initViews binds views, registers the click listeners, resets the
 * store and prefills the username. Adding a friend is a round trip. The addFriend override hands
 * the work to BackgroundExecutor. The superclass addFriend later calls showAddResult virtually, so
 * that call reaches this override, which posts the result to the main-thread handler. The static
 * callSuper methods let the separate task classes reach the private super-calls.
 */
package com.quaderia.clipchat.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.FriendsService;
import com.quaderia.util.account.AccountUtils;

public final class AddFriendsActivity_ extends AddFriendsActivity {
	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper. Activities are
	 * constructed on the main thread, so posted result tasks run where the views may be touched.
	 */
	private Handler handler = new Handler();

	// Lets the posted tasks reach the superclass implementations.
	static void callSuperAddFriend(AddFriendsActivity_ activity, String username) {
		activity.superAddFriend(username);
	}

	static void callSuperShowAddResult(AddFriendsActivity_ activity, boolean result) {
		activity.superShowAddResult(result);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// friendStore is set before super.onCreate and setContentView, because setContentView runs
		// initViews, which calls reset on it.
		this.friendStore = FriendsService.getInstance(this);
		// super.onCreate configures the action bar. setContentView must come after it because it
		// runs initViews.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriends);
	}

	private void initViews() {
		this.usernameInput = (EditText) findViewById(R.id.addfriends_username);
		this.addButton = (Button) findViewById(R.id.addfriends_add);

		// Each listener is attached only if its view exists in the layout, so a layout without one
		// of these ids simply loses that action.
		View thisView = findViewById(R.id.addfriends_contacts);
		if (thisView != null) {
			thisView.setOnClickListener(new AddFriendsContactsClickListener(this));
		}
		thisView = findViewById(R.id.addfriends_twitter);
		if (thisView != null) {
			thisView.setOnClickListener(new AddFriendsTwitterClickListener(this));
		}
		thisView = findViewById(R.id.addfriends_add);
		if (thisView != null) {
			thisView.setOnClickListener(new AddFriendsAddClickListener(this));
		}
		thisView = findViewById(R.id.addfriends_facebook);
		if (thisView != null) {
			thisView.setOnClickListener(new AddFriendsFacebookClickListener(this));
		}

		((FriendsService) this.friendStore).reset();

		// prefillUsername writes into usernameInput, so it must run after findViewById has bound
		// it.
		prefillUsername();
	}

	@Override
	public final void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// All three setContentView overloads run initViews. Any layout change therefore rebinds
		// views and listeners, resets the store and prefills the username again.
		initViews();
	}

	@Override
	public final void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initViews();
	}

	@Override
	public final void setContentView(View view) {
		super.setContentView(view);
		initViews();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below SDK 5 the back key is forwarded to onBackPressed here.
		if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
		}
		// super.onKeyDown still runs after onBackPressed, so default key handling is kept.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_addfriends, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// The superclass handler gets the first chance. Only items it declines reach the checks
		// below.
		if (super.onOptionsItemSelected(item)) {
			return true;
		}
		boolean retValue = true;
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
			// Same choice of animation as the superclass onBackPressed, so Up and Back leave the
			// screen the same way.
			if (getIntent().getBooleanExtra("Clipchat.SameLevel", false)) {
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} else {
				overridePendingTransition(R.anim.pull_front, R.anim.slide_down);
			}
		} else if (itemId == R.id.menu_friend_invite) {
			// Sending invitation...
			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
				Intent smsIntent = new Intent(Intent.ACTION_VIEW);
				// ACTION_VIEW with this MIME type opens the SMS composer. The body is the
				// sms_invite string formatted with the account name.
				smsIntent.setType("vnd.android-dir/mms-sms");
				smsIntent.putExtra("sms_body", getString(R.string.sms_invite, AccountUtils
						.getAccountName(this, getString(R.string.account_type))));
				startActivity(smsIntent);
			}
		} else {
			retValue = false;
		}
		return retValue;
	}

	@Override
	public final void showAddResult(final boolean result) {
		// The superclass addFriend runs on the executor thread and calls showAddResult. Posting
		// moves the view updates onto the handler's thread.
		handler.post(new com.quaderia.clipchat.activities.AddFriendsResultTask(
				this, result));
	}

	@Override
	public final void addFriend(final String username) {
		// The add, including the friendStore lookups, runs off the UI thread through
		// AddFriendsAddTask.
		BackgroundExecutor.execute(new com.quaderia.clipchat.activities.AddFriendsAddTask(
				this, username));
	}

	/**
	 * Private super-calls that the static callSuper methods reach.
	 */
	private void superAddFriend(String username) {
		super.addFriend(username);
	}

	private void superShowAddResult(boolean result) {
		super.showAddResult(result);
	}
}
