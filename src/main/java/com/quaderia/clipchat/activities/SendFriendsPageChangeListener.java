/*
 * Reacts to the pager switching pages by asking the activity's pager adapter to clear the users
 * tab's search; scroll callbacks do nothing.
 */
package com.quaderia.clipchat.activities;

import android.support.v4.view.ViewPager;

final class SendFriendsPageChangeListener implements ViewPager.OnPageChangeListener
{
	final SendFriendsActivity activity;

	SendFriendsPageChangeListener(final SendFriendsActivity activity)
	{
		this.activity = activity;
	}

	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
	{
	}

	public final void onPageScrollStateChanged(final int state)
	{
	}

	public final void onPageSelected(final int position)
	{
		// Runs for either page, and refreshUsers does nothing while the users fragment is not
		// instantiated.
		this.activity.pagerAdapter.refreshUsers();
	}
}
