/*
 * Routes the user on each resume. If the account manager holds an account of the app's type,
 * MainActivity_ starts. Otherwise LoginRegisterActivity_ starts.
 */
package com.quaderia.clipchat.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaderia.clipchat.R;

/**
 * An activity to handle launching the correct activity based on login status.
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs in onResume rather than onCreate, so the route is decided again each time this
		// screen returns to the front.
		routeByAccount();
	}

	protected void routeByAccount() {
		String type = getString(R.string.account_type);
		AccountManager am = AccountManager.get(this);
		Account[] accounts = am.getAccountsByType(type);

		// A null array and an empty array both count as having no account.
		boolean hasAccounts = accounts != null && accounts.length > 0;
		if (hasAccounts) {
			Intent main = new Intent(this, MainActivity_.class);
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// NEW_TASK with CLEAR_TASK starts a fresh task, clearing the existing one and this
			// launcher from the back stack.
			main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(main);
			// Zero animations make the hand-off immediate.
			overridePendingTransition(0, 0);
		} else {
			Intent intro = new Intent(this, LoginRegisterActivity_.class);
			intro.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intro.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intro);
			overridePendingTransition(0, 0);
		}
	}
}
