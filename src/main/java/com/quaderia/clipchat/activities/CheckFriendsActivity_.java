/*
 * Binds CheckFriendsActivity to its views and services. The avatar loader and friend store are set
 * before the layout is inflated. setContentView then triggers initViews, which binds the list and
 * empty view, releases and resets the two services, and loads the group. The Up item, the done
 * item and the back key all lead to methods that finish the screen and save the group changes.
 */
package com.quaderia.clipchat.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.AvatarLoader;
import com.quaderia.clipchat.friends.FriendsService;

public final class CheckFriendsActivity_ extends CheckFriendsActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Both fields are set before setContentView because initViews casts and resets them, and
		// loadGroup passes them to the adapter.
		this.avatarLoader = AvatarLoader.getInstance(this);
		this.friendStore = FriendsService.getInstance(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkfriends);
	}

	private void initViews() {
		friendsList = (ListView) findViewById(R.id.checkfriends_list);

		emptyView = findViewById(R.id.checkfriends_empty);

		((AvatarLoader) this.avatarLoader).release();

		((FriendsService) this.friendStore).reset();

		// Runs last: it needs friendsList, emptyView and both services after release and reset.
		loadGroup();
	}

	@Override
	public final void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView overload reruns initViews and with it loadGroup, which rebuilds the
		// adapter.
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
		if (SdkVersionHelper.getSdkInt() < 5
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// In the superclass, onBackPressed also saves the group changes.
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_checkfriends, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (super.onOptionsItemSelected(item)) {
			return true;
		}
		boolean retValue = true;
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// exitScreen and confirmExit both finish and then save, so Up and done commit the
			// selection the same way.
			exitScreen();
		} else if (itemId == R.id.menu_checkfriends_done) {
			confirmExit();
		} else {
			retValue = false;
		}
		return retValue;
	}
}
