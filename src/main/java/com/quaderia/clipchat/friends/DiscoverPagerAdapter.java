/*
 * Two-page ViewPager adapter for the discover screen, with suggestions on page 0 and notifications
 * on page 1. Both page layouts are inflated once in the constructor and kept for the adapter's
 * life. The getters expose each page's list, progress bar, pull-to-refresh layout and empty view
 * so the owning screen can fill and toggle them.
 */
package com.quaderia.clipchat.friends;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quaderia.clipchat.R;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public final class DiscoverPagerAdapter extends PagerAdapter {
	
	private final Context context;
	
	private final PullToRefreshLayout notificationsRefresh;
	private final ListView notificationsList;
	private final ProgressBar notificationsProgress;
	private final View notificationsView;
	private final View notificationsEmpty;
	
	private final PullToRefreshLayout suggestionsRefresh;
	private final ListView suggestionsList;
	private final ProgressBar suggestionsProgress;
	private final View suggestionsView;
	private final View suggestionsEmpty;
	
	public DiscoverPagerAdapter(Context context) {
		this.context = context;
		// The layouts are inflated with no parent, so they are not attached until instantiateItem
		// adds them to the pager.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		suggestionsView = inflater.inflate(R.layout.fragment_discover_suggestions, null);
		notificationsView = inflater.inflate(R.layout.fragment_discover_notifications, null);
		
		// These lookups run only once; if an id is missing from its layout, the field holds null
		// for the adapter's life.
		notificationsList = (ListView)notificationsView.findViewById(R.id.discover_notifications);
		notificationsRefresh = (PullToRefreshLayout)notificationsView.findViewById(R.id.discover_notifications_ptr);
		notificationsEmpty = notificationsView.findViewById(R.id.discover_notifications_empty);
		
		suggestionsList = (ListView)suggestionsView.findViewById(R.id.discover_suggestions);
		suggestionsRefresh = (PullToRefreshLayout)suggestionsView.findViewById(R.id.discover_suggestions_ptr);
		suggestionsEmpty = suggestionsView.findViewById(R.id.discover_suggestions_empty);
		
		notificationsProgress = (ProgressBar)notificationsView.findViewById(R.id.discover_notifications_progress);
		suggestionsProgress = (ProgressBar)suggestionsView.findViewById(R.id.discover_suggestions_progress);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		// Any position other than 0 or 1 adds nothing and returns null, and getCount limits the
		// pager to those two positions.
		switch (position) {
			case 0:
				// Suggestions
				container.addView(suggestionsView);
				view = suggestionsView;
				break;
			case 1:
				// Notifications
				container.addView(notificationsView);
				view = notificationsView;
				break;
		}
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view must be removed here because the same instance is added again when the page
		// comes back, and a view that already has a parent cannot be added a second time.
		container.removeView((View)object);
	}
	
	@Override
	public int getCount() {
		return 2;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matching is by identity, since instantiateItem returns the page view itself as its key.
		return (view == object);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Any position other than 0 gets the Notifications title; both titles are fixed text, not
		// string resources.
		return (position == 0) ? "Suggested" : "Notifications";
	}
	
	public ListView getNotificationsList() {
		return notificationsList;
	}
	
	public ListView getSuggestionsList() {
		return suggestionsList;
	}
	
	public ProgressBar getNotificationsProgress() {
		return notificationsProgress;
	}
	
	public ProgressBar getSuggestionsProgress() {
		return suggestionsProgress;
	}
	
	public PullToRefreshLayout getNotificationsRefresh() {
		return notificationsRefresh;
	}
	
	public PullToRefreshLayout getSuggestionsRefresh() {
		return suggestionsRefresh;
	}
	
	public View getNotificationsEmpty() {
		return notificationsEmpty;
	}
	
	public View getSuggestionsEmpty() {
		return suggestionsEmpty;
	}
}
