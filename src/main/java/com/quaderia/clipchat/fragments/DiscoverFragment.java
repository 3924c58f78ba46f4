/*
 * Concrete discover screen built on TabbedFragment. onCreate fills the three inherited
 * collaborators from their singletons, and onCreateView inflates the discover layout.
 * onViewCreated then looks up the tab strip and pager, resets, refreshes and releases the
 * collaborators, and builds the tabs. Event handling and pause/resume behaviour come from the base
 * class.
 */
package com.quaderia.clipchat.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.AvatarLoader;
import com.quaderia.clipchat.friends.FriendsManager;
import com.quaderia.clipchat.friends.FriendsService;

/**
 * Discover screen with notification and suggestion tabs
 */
public final class DiscoverFragment extends TabbedFragment {
        
    private View rootView;
    
    public DiscoverFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so they are in place well before TabbedFragment.onResume
        // calls friendsCache.start.
        friendsManager = FriendsService.getInstance(getActivity());
        friendsSource = FriendsManager.getInstance(getActivity());
        friendsCache = AvatarLoader.getInstance(getActivity());
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Neither base class overrides onCreateView, so Fragment's default null comes back and the
        // discover layout is inflated instead.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_discover, container, false);
        }
        return rootView;
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabStrip = (PagerSlidingTabStrip) findView(R.id.discover_tab_indicator);
        pager = (ViewPager) findView(R.id.discover_pager);
        ((FriendsService)friendsManager).reset();
        ((FriendsManager)friendsSource).refreshFriends();
        ((AvatarLoader)friendsCache).release();
        // initTabs dereferences pager and tabStrip, so both lookups above must run first.
        this.initTabs();
    }
    
    private View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
