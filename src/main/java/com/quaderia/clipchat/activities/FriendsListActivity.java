/*
 * Hosts a ViewPager of friend and group tabs under a tab strip, plus a clock view that fades in to
 * show loading is in progress.
 */
package com.quaderia.clipchat.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;

/**
 * The friends and groups tabs. FriendsListActivity_ binds the views and runs setupPager; the tab
 * fragments fade clockView in and out through startLoading and stopLoading.
 */
public class FriendsListActivity extends FragmentActivity {

	/**
	 * Assigned outside this class. startLoading and stopLoading assume it has already been set.
	 */
	protected View clockView;
	protected PagerSlidingTabStrip tabStrip;
	protected ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar aBar = getActionBar();
		aBar.setHomeButtonEnabled(true);
		aBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * pager and tabStrip must be bound first. setAdapter has to come before setViewPager, because
	 * the strip builds its tabs from the pager's adapter.
	 */
	protected final void setupPager() {
		pager.setAdapter(new FriendsPagerAdapter(this, getSupportFragmentManager()));
		tabStrip.setViewPager(pager);
	}

	public void startLoading() {
		// This changes alpha rather than visibility, so the view keeps its layout space. A new
		// call replaces any fade still running for the same 200 ms.
		clockView.animate().setDuration(200).alpha(1.0f);
	}

	public void stopLoading() {
		clockView.animate().setDuration(200).alpha(0);
	}
}
