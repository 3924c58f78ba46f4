/*
 * Base for the two-tab discover screen, with one list of notifications and one of friend
 * suggestions. initTabs wires a DiscoverPagerAdapter to the pager and tab strip, copies out its
 * lists, spinners and empty views, and attaches pull-to-refresh listeners. While resumed the
 * fragment is registered, sticky events included. Its main-thread handlers swap each list from
 * spinner to adapter or error state as ItemList, FriendSuggestions, BaseRecord and BaseEntity
 * events arrive. Subclasses must set pager, tabStrip and the three collaborators before initTabs
 * and onResume.
 */
package com.quaderia.clipchat.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.quaderia.clipchat.BaseEntity;
import com.quaderia.clipchat.BaseRecord;
import com.quaderia.clipchat.FriendSuggestions;
import com.quaderia.clipchat.IntPair;
import com.quaderia.clipchat.ItemList;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.activities.MainActivity;
import com.quaderia.clipchat.friends.DiscoverPagerAdapter;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.friends.FriendsFetcher;
import com.quaderia.clipchat.friends.FriendsObserver;
import com.quaderia.clipchat.friends.SuggestionsAdapter;
import com.quaderia.clipchat.inbox.InboxNewsAdapter;

import de.greenrobot.event.EventBus;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Fragment with tabs for notifications and friend suggestions
 */
public class TabbedFragment extends Fragment {
        
    protected ViewPager pager;
    
    protected PagerSlidingTabStrip tabStrip;
    
    private SuggestionsAdapter friendsAdapter;
    private InboxNewsAdapter notificationsAdapter;
    protected ListView notificationsList;
    protected ListView friendsList;
    
    protected ProgressBar notificationsProgress;
    protected ProgressBar friendsProgress;
    
    protected View notificationsEmpty;
    protected View friendsEmpty;
    
    protected FriendManager friendsManager;
    protected FriendsObserver friendsCache;
    /**
     * Set by subclasses. friendsCache is started and stopped with the fragment, and friendsSource
     * serves the refresh listeners.
     */
    protected FriendsFetcher friendsSource;
    
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment TabbedFragment.
     */
    public static TabbedFragment newInstance() {
        // Returns the DiscoverFragment subclass, since this base class neither inflates a view nor
        // sets pager and tabStrip.
        return new DiscoverFragment();
    }

    public TabbedFragment() {
        // Required empty public constructor
    }
    
    /**
     * Needs pager and tabStrip set, and the activity to be a MainActivity for the pull-to-refresh
     * attacher.
     */
    protected final void initTabs() {
        DiscoverPagerAdapter adapter = new DiscoverPagerAdapter(getActivity());
        pager.setAdapter(adapter);
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorColorResource(R.color.page_discover);
        tabStrip.setViewPager(pager);
        tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
        
        notificationsList = adapter.getNotificationsList();
        friendsList = adapter.getSuggestionsList();
        
        notificationsProgress = adapter.getNotificationsProgress();
        notificationsEmpty = adapter.getNotificationsEmpty();
        
        friendsProgress = adapter.getSuggestionsProgress();
        friendsEmpty = adapter.getSuggestionsEmpty();
        
        // Each list starts with its spinner as empty view, so the spinner shows until data or an
        // error arrives.
        notificationsList.setEmptyView(notificationsProgress);
        friendsList.setEmptyView(friendsProgress);
        
        notificationsEmpty.setVisibility(View.INVISIBLE);
        friendsEmpty.setVisibility(View.INVISIBLE);
        
        // get the PullToRefresh attacher
        PullToRefreshAttacher ptrAttacher = ((MainActivity) getActivity()).getPullToRefreshAttacher();
        
        adapter.getSuggestionsRefresh().setPullToRefreshAttacher(ptrAttacher, new FriendsRefreshListener(this));
        adapter.getNotificationsRefresh().setPullToRefreshAttacher(ptrAttacher, new NotificationsRefreshListener(this));
    }
    
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        friendsCache.stop();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // registerSticky also delivers the latest sticky events at once, so lists can fill on
        // resume. The handlers need initTabs to have run already.
        EventBus.getDefault().registerSticky(this);
        friendsCache.start();
        //clear sticky pair
        IntPair pair = (IntPair) EventBus.getDefault().getStickyEvent(IntPair.class);
        // Only an IntPair whose first value is 2 is consumed. For (2, 1) the pager jumps to page 1
        // and the pair is removed so it applies once.
        if (pair != null && pair.first == 2) {
            pager.setCurrentItem(pair.second);
            EventBus.getDefault().removeStickyEvent(IntPair.class);
        }
    }
    
    public void onEventMainThread(ItemList newsList) {
        notificationsAdapter = new InboxNewsAdapter(getActivity(),
                newsList.items, friendsManager, friendsCache);
        // The empty view swaps from spinner to message, so an empty news list shows the message
        // rather than endless loading.
        notificationsList.setEmptyView(notificationsEmpty);
        notificationsProgress.setVisibility(View.INVISIBLE);
        notificationsEmpty.setVisibility(View.VISIBLE);
        notificationsList.setAdapter(notificationsAdapter);
    }
    
    public void onEventMainThread(BaseRecord exception) {
        notificationsList.setEmptyView(notificationsEmpty);
        TextView emptyText = (TextView) notificationsEmpty.findViewById(R.id.discover_notifications_empty);
        // Overwrites the empty message. NotificationsRefreshListener puts the normal text back on
        // the next refresh.
        emptyText.setText("There has been an error while loading your notifications.");
        notificationsProgress.setVisibility(View.INVISIBLE);
    }
    
    /**
     * On a suggestions failure, the spinner is hidden and friendsEmpty becomes the list's empty
     * view.
     */
    public void onEventMainThread(BaseEntity exception) {
        friendsList.setEmptyView(friendsEmpty);
        friendsProgress.setVisibility(View.INVISIBLE);
    }
    
    public void onEventMainThread(FriendSuggestions sugList) {
        friendsAdapter = new SuggestionsAdapter(getActivity(),
                sugList.suggestions, friendsManager, friendsCache, false);
        friendsList.setEmptyView(friendsEmpty);
        friendsProgress.setVisibility(View.INVISIBLE);
        friendsEmpty.setVisibility(View.VISIBLE);
        friendsList.setAdapter(friendsAdapter);
    }
    

}
