/*
 * Subclass of InboxFragment that supplies its singletons and threading. onCreate fills
 * networkQueue, friendsManager, clipService, syncManager and imageCache and restores selectedTab.
 * onViewCreated binds viewPager and tabStrip, prepares each service and calls setupPager.
 * refreshMessage and showItems are posted as RefreshMessageTask and DataLoadedTask, and
 * markDelivered runs on BackgroundExecutor. Each task calls back into the matching superX method.
 */
package com.quaderia.clipchat.inbox;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.db.ClipSummary;
import com.quaderia.clipchat.friends.FriendsService;
import com.quaderia.clipchat.media.DiskBitmapCache;
import com.quaderia.clipchat.network.ClipManager;
import com.quaderia.clipchat.network.MediaDownloader;
import com.quaderia.clipchat.network.SyncManagerInstance;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Inbox fragment that forwards base-class list updates through a Handler, so they run later on the
 * looper of the thread that created this fragment.
 */
public final class InboxFragment_ extends InboxFragment{

	private View rootView;
	/**
	 * new Handler() binds to the looper of the thread that constructs this fragment; every posted
	 * task runs there, in the order it was posted.
	 */
	private Handler handler = new Handler();

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so they are already set when the base-class onCreate
		// runs.
		networkQueue = MediaDownloader.getInstance(getActivity());
		friendsManager = FriendsService.getInstance(getActivity());
		clipService = ClipManager.getInstance(getActivity());
		syncManager = SyncManagerInstance.getInstance(getActivity());
		imageCache = DiskBitmapCache.getInstance(getActivity());
		
		// The key must match the one written in onSaveInstanceState.
		if (savedInstanceState != null) {
			selectedTab = (Integer) savedInstanceState.getSerializable("shouldSelectTab");
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated here only when the base class returns no view. attachToRoot is
		// false because the fragment manager attaches the returned view itself.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_inbox, container, false);
		}
		
		return rootView;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// findView reads rootView, so these lookups depend on onCreateView having run first.
		viewPager = (ViewPager) findView(R.id.inbox_pager);
		tabStrip = (PagerSlidingTabStrip) findView(R.id.inbox_tab_indicator);
		
		((MediaDownloader)networkQueue).resume();
		((FriendsService)friendsManager).reset();
		((ClipManager)clipService).reset();
		((SyncManagerInstance)syncManager).verifyContext();
		((DiskBitmapCache)imageCache).checkContext();
		
		// Runs after viewPager and tabStrip are looked up.
		setupPager();
	}

	/**
	 * Returns null until onCreateView has set rootView.
	 */
	private View findView(int id){
		return rootView == null ? null : rootView.findViewById(id);
	}

	@Override
	public final void refreshMessage(long id) {
		// Posted rather than called, so the base refreshMessage runs on the handler's looper after
		// any updates posted earlier.
		handler.post(new RefreshMessageTask(this, id));
	}

	@Override
	public final void showItems(LinkedHashMap<Long, Clip> received,
			LinkedHashMap<Long, Clip> sent, List<ClipSummary> recentSent) {
		// Uses the same queue as refreshMessage, so a refresh and a data load run in the order
		// they were called.
		handler.post(new DataLoadedTask(this, received, sent, recentSent));
	}
	
	@Override
	public final void markDelivered(long clipId, Uri uri) {
		// Unlike the two list updates, this runs off the handler's looper.
		com.googlecode.androidannotations.api.BackgroundExecutor.execute(new MarkDeliveredTask(this, clipId, uri));
	}
	
    @Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Written after super, so a saved state from this fragment always carries the key that
		// onCreate reads.
		outState.putSerializable("shouldSelectTab", selectedTab);
	}

	// Base-class implementations, run by the posted tasks
	void superRefreshMessage(long id) {
		super.refreshMessage(id);
	}

	void superMarkDelivered(long clipId, Uri uri) {
		super.markDelivered(clipId, uri);
	}

	void superShowItems(LinkedHashMap<Long, Clip> received,
			LinkedHashMap<Long, Clip> sent, List<ClipSummary> recentSent) {
		super.showItems(received, sent, recentSent);
	}
}
