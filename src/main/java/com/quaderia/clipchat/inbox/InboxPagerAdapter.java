/*
 * Supplies a two-page pager of received and sent tabs. The constructor inflates both pages once,
 * from the same layout. instantiateItem attaches the stored page view and returns it as the page
 * key, and destroyItem detaches it again. The getters expose each page's list and pull-to-refresh
 * layout, so callers can set adapters and listeners before either page is shown.
 */
package com.quaderia.clipchat.inbox;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaderia.clipchat.R;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public final class InboxPagerAdapter extends PagerAdapter {

	private final Context context;
	
	/**
	 * The pages live as long as the adapter. Paging away only detaches them, so list state and
	 * adapters survive.
	 */
	private View receivedView, sentView;
	private ListView receivedList, sentList;
	private PullToRefreshLayout receivedRefresher, sentRefresher;

	public InboxPagerAdapter (Context context) {
		super();

		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		receivedView = inflater.inflate(R.layout.fragment_inbox_tab, null);
		receivedList = (ListView) receivedView.findViewById(R.id.inbox_list);
		receivedRefresher = (PullToRefreshLayout) receivedView.findViewById(R.id.inbox_ptr);
		receivedList.setEmptyView(receivedView.findViewById(R.id.inbox_list_empty));
		
		// A second inflation gives a separate tree, so inbox_list and inbox_ptr resolve to
		// different views on each page.
		sentView = inflater.inflate(R.layout.fragment_inbox_tab, null);
		sentList = (ListView) sentView.findViewById(R.id.inbox_list);
		sentRefresher = (PullToRefreshLayout) sentView.findViewById(R.id.inbox_ptr);
		sentList.setEmptyView(sentView.findViewById(R.id.inbox_list_empty));	
	}

	@Override
	public Object instantiateItem(ViewGroup container, int pos) {
		View page = null;
		// Any other position adds nothing and returns null. getCount returning 2 keeps the pager
		// to positions 0 and 1.
		switch (pos) {
			case 0:
				page = receivedView;
				container.addView(receivedView);
				break;
			
			case 1:
				page = sentView;
				container.addView(sentView);
				break;
		}
		
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int pos, Object view) {
		// The view stays in a field, so instantiateItem can add it again later.
		container.removeView((View) view);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object view2) {
		return view == view2;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Every position other than 0 gets the sent title.
		return position == 0 ? context.getString(R.string.inbox_received_tab) : context.getString(R.string.inbox_sent_tab);
	}

	/**
	 * Returns the ListView typed as View, so callers cast it to set an adapter.
	 */
	public View getReceivedList() {
		return receivedList;
	}

	public View getSentList() {
		return sentList;
	}
	
	public PullToRefreshLayout getReceivedRefresher() {
		return receivedRefresher;
	}

	public PullToRefreshLayout getSentRefresher() {
		return sentRefresher;
	}
}
