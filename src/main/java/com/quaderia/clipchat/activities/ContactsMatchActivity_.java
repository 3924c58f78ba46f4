/*
 * Adds to ContactsMatchActivity the layout inflation, a pre-SDK-5 back-key path, and Up navigation
 * to the add-friends screen. It also moves showMatches onto the main thread. A caller on any
 * thread passes matches and contacts to the override. The override posts a ContactsMatchTask, and
 * callSuperShowMatches lets that task reach the superclass implementation.
 */
package com.quaderia.clipchat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.network.rest.RestContact;

import java.util.ArrayList;
import java.util.HashMap;

public final class ContactsMatchActivity_ extends ContactsMatchActivity {
	/**
	 * Bound to the Looper of the constructing thread, which for an activity is the main thread.
	 */
	private Handler handler = new Handler();

	// Lets the posted task reach the superclass implementation.
	static void callSuperShowMatches(ContactsMatchActivity_ activity, HashMap matches, ArrayList contacts) {
		activity.superShowMatches(matches, contacts);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls super.setContentView directly. The overrides below only delegate, so the result is
		// the same.
		super.setContentView(R.layout.activity_contactmatch);
	}

	@Override
	public final void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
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
		// Below SDK 5 the back key is forwarded to onBackPressed here.
		if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (super.onOptionsItemSelected(item)) {
			return true;
		}
		boolean retValue = true;
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			Intent f = new Intent(this, AddFriendsActivity_.class);
			// With CLEAR_TOP, an add-friends screen already in the task is brought forward and the
			// activities above it, including this one, are finished.
			f.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(f);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} else {
			retValue = false;
		}
		return retValue;
	}

	@Override
	public final void showMatches(final HashMap<String, String> matches,
			final ArrayList<RestContact> contacts) {
		// Posting lets showMatches be called off the main thread while the list updates still
		// happen on it.
		handler.post(new com.quaderia.clipchat.activities.ContactsMatchTask(
				this, matches, contacts));
	}

	/**
	 * Takes raw collection types so the static bridge can forward them unchanged.
	 */
	private void superShowMatches(HashMap matches, ArrayList contacts) {
		super.showMatches(matches, contacts);
	}
}
