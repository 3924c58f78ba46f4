/*
 * Adds to FriendsListActivity the layout inflation and view binding, a pre-SDK-5 back-key path,
 * and Up handling that finishes with a slide animation. After the layout is set, initViews binds
 * the clock view, tab strip and pager, then sets up the pager.
 */
package com.quaderia.clipchat.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.quaderia.clipchat.R;

public final class FriendsListActivity_ extends FriendsListActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendslist);
	}

	private void initViews() {
		clockView = findViewById(R.id.friends_clock);
		this.tabStrip = (PagerSlidingTabStrip) findViewById(R.id.friends_list_tabs);
		pager = (ViewPager) findViewById(R.id.friends_list_pager);
		// setupPager runs last because it needs the pager and tab strip bound.
		setupPager();
	}

	@Override
	public final void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each setContentView overload reruns initViews, so a new layout gets its pager set up
		// again.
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
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (super.onOptionsItemSelected(item)) {
			return true;
		}
		boolean retValue = true;
		if (item.getItemId() == android.R.id.home) {
			// Up finishes this screen instead of starting a parent, then slides out to the right.
			finish();

			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} else {
			retValue = false;
		}
		return retValue;
	}
}
