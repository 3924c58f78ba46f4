/*
 * Supplies the main screen's pages to a FragmentStatePagerAdapter: position 0 gives FeedFragment,
 * 1 InboxFragment, 2 TabbedFragment and 3 ProfileFragment, each built fresh through its factory
 * whenever the pager asks for that position.
 */
package com.quaderia.clipchat.activities;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.quaderia.clipchat.fragments.FeedFragment;

final class MainPagerAdapter extends FragmentStatePagerAdapter
{
    final MainActivity activity;

    public MainPagerAdapter(MainActivity activity, FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int i) {
        switch(i) {
	        case 0:
	        	return FeedFragment.newInstance();
	        case 1:
	        	return com.quaderia.clipchat.inbox.InboxFragment.create();
	        case 2:
	        	return com.quaderia.clipchat.fragments.TabbedFragment.newInstance();
	        case 3:
	        	return com.quaderia.clipchat.fragments.ProfileFragment.newInstance();
        }
        throw new RuntimeException("Invalid position " + i);
    }

    @Override
    public final int getCount() {
        // Must equal the number of cases in getItem; a larger count would make the pager ask for a
        // position that throws.
        return 4;
    }
}
