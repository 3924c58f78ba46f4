/*
 * Hosts the four-page main screen: a ViewPager whose page index 0–3 drives tab selection, the
 * action-bar title in a TextSwitcher and the pull-to-refresh header colors. Subclass setup must
 * bind the views and data helpers before setupPullToRefresh runs, because that method attaches the
 * pager adapter and then routes the launching intent through handleIntent, selectPage and
 * onPageSelected. Between onStart and onStop the activity is an EventBus subscriber: count events
 * update tab badges, list and suggestion events end the refresh spinner, and a Defaults event
 * shows a red no-connection header. Refreshes of clips, news and suggestions are throttled by the
 * per-instance lastSyncTime.
 */
package com.quaderia.clipchat.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.CachedEntries;
import com.quaderia.clipchat.Defaults;
import com.quaderia.clipchat.FriendSuggestions;
import com.quaderia.clipchat.IntPair;
import com.quaderia.clipchat.ItemList;
import com.quaderia.clipchat.CountedMap;
import com.quaderia.clipchat.Markers;
import com.quaderia.clipchat.NewsCountEvent;
import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.db.ClipStatus;
import com.quaderia.clipchat.fragments.RateAppDialogFragment;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.friends.FriendsFetcher;
import com.quaderia.clipchat.network.BaseClipManager;
import com.quaderia.clipchat.network.MediaDownloadThread;
import com.quaderia.clipchat.network.queue.ClearFeedCountTask;
import com.quaderia.clipchat.network.queue.TaskQueue;
import com.quaderia.clipchat.services.ClearNotificationsService_;
import com.quaderia.clipchat.ui.TabBarButton;
import com.quaderia.util.account.AccountUtils;

import de.greenrobot.event.EventBus;
import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * 
 * Main activity; navigation is done through pager pages: feed, direct messages, discover and
 * profile.
 * 
 * Pages are switched with showFeed, showDirectMessages, showDiscover and showProfile.
 * 
 * 
 */
public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * Assigned by the subclass's view binding; onPageSelected marks one of the feed, DM, discover
     * and profile tabs as selected, while cameraTab takes no part in page selection.
     */
    protected TabBarButton feedTab;
    protected TabBarButton cameraTab;
    protected TabBarButton profileTab;
    protected TabBarButton discoverTab;
    protected TabBarButton dmTab;

    protected TextSwitcher titleSwitcher;
    protected ViewPager pager;

    /**
     * Helpers the subclass assigns before super.onCreate; onStart calls refresh and fetch methods
     * on them and onStop stops networkMonitor, so they must be non-null by the first onStart.
     */
    protected FriendsFetcher friendsService;
    protected FriendManager friendsManager;
    protected MediaDownloadThread networkMonitor;
    protected BaseClipManager clipRepository;
    PullToRefreshAttacher pullToRefreshAttacher;
    private DefaultHeaderTransformer pullHeaderLayout;
    /**
     * Wall-clock time in ms of the last refresh started by onStart; null until the first onStart
     * of this instance, which forces a refresh. It lives only as long as this activity object.
     */
    private Long lastSyncTime = null;
    private TextView pullTextView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The action bar feature has to be requested before any content view is set, which is why
        // the subclass calls setContentView only after super.onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        final View customActionBar = getLayoutInflater().inflate(R.layout.action_title, null);
        titleSwitcher = (TextSwitcher) customActionBar.findViewById(R.id.action_title);
        // 50 ms fades keep title changes on page switches nearly instant.
        final Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        in.setDuration(50);
        final Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        out.setDuration(50);
        titleSwitcher.setInAnimation(in);
        titleSwitcher.setOutAnimation(out);

        getActionBar().show();
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(customActionBar);
    }

    /**
     * Must run after pager is bound and before handleIntent, because onPageSelected reads
     * pullToRefreshAttacher and pullTextView; the initial page is therefore chosen here, not in
     * onCreate.
     */
    protected final void setupPullToRefresh() {

        this.pullToRefreshAttacher = PullToRefreshAttacher.get(this);

        pullTextView = (TextView) pullToRefreshAttacher.getHeaderView().findViewById(R.id.ptr_text);
        pullTextView.setPadding(0, 0, 0, 0);
        pullTextView.setTextSize(16);
        pullTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

        pullHeaderLayout = (DefaultHeaderTransformer) pullToRefreshAttacher.getHeaderTransformer();
        pullHeaderLayout.setPullText(getString(R.string.main_swipe_to_refresh));
        pullHeaderLayout.setReleaseText("Release to refresh");
        pullHeaderLayout.setRefreshingText("Loading...");

        pager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
        pager.setOnPageChangeListener(this);

        handleIntent(getIntent());
        identifyUser();
    }

    protected void identifyUser() {

        // Tags crash and analytics reports with the account name stored for the app's account
        // type.
        final String userId = AccountUtils.getAccountName(this, getString(R.string.account_type));
        com.crashlytics.android.Crashlytics.setUserIdentifier(userId);
        FlurryAgent.setUserId(userId);
    }

    @Override
    protected void onNewIntent(final Intent intent) {

        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * No intent, no extras, or a missing MainActivity.OpenPage extra (read as -1) all fall back to
     * page 0. onPageSelected is called directly so tabs, title and header colors are updated
     * whether or not the pager reports a page change.
     */
    private void handleIntent(final Intent intent) {

        if (intent == null) {
            selectPage(0);
            onPageSelected(0);
            return;
        }

        // Check if an intent has extras

        if (intent.getExtras() == null) {
            selectPage(0);
            onPageSelected(0);
            return;
        }

        final int page = intent.getExtras().getInt("MainActivity.OpenPage", -1);

        // An intent may have page tag
        if (page != -1) {
            selectPage(page);
            onPageSelected(page);
        } else {
            selectPage(0);
            onPageSelected(0);
        }

        // Sticky IntPair events whose first value matches the page; being sticky, they also reach
        // subscribers that register later. Example: OpenPage=1 with Outbox=true posts (1, 1) and
        // without it posts (1, 0); page 2 always posts (2, 1), and other pages post nothing.
        if (page == 1) {
            if (intent.getExtras().getBoolean("MainActivity.OpenPage.Outbox", false)) {
                EventBus.getDefault().postSticky(new IntPair(1, 1));
            } else {
                EventBus.getDefault().postSticky(new IntPair(1, 0));
            }
        } else if (page == 2) {
            EventBus.getDefault().postSticky(new IntPair(2, 1));
        }
    }

    @Override
    protected void onStart() {

        super.onStart();

        // onStart and onStop mirror each other: registerSticky/unregister, Flurry session start/end and
        // monitoring start/stop. Keep any change in both.
        EventBus.getDefault().registerSticky(this);
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
        // Refresh data at most once every 10 minutes.
        if (lastSyncTime == null || System.currentTimeMillis() - lastSyncTime > 10 * 60 * 1000) {
            clipRepository.refresh();
            friendsService.fetchNews();
            friendsService.fetchSuggestions();
            // The timer restarts only when a refresh actually starts; for example, returning 4
            // minutes later skips the block, and returning 11 minutes later (more than 600000 ms)
            // runs it again.
            lastSyncTime = System.currentTimeMillis();
        }
        // Unlike the refresh above, this service start and the monitor start are not throttled and
        // run on every onStart.
        startService(new Intent(this, ClearNotificationsService_.class));
        networkMonitor.start();

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Use a plain white window background.
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        showRateDialogIfNeeded();
    }

    @Override
    protected void onStop() {

        super.onStop();

        // Unregistering stops all onEvent handlers, so badges and the refresh header are not
        // updated while the activity is stopped.
        EventBus.getDefault().unregister(this);
        FlurryAgent.onEndSession(this);
        networkMonitor.stop();
    }

    /**
     * Leaving page 0 while the sticky NewsCountEvent has a feed count above 0 queues a
     * ClearFeedCountTask. For example, on page 0 with feedCount 3, selectPage(1) enqueues it,
     * while selectPage(0), or any switch starting from page 2, does not. The switch itself is
     * unanimated.
     */
    private void selectPage(final int page) {

        if (page != 0) {
            if (pager.getCurrentItem() == 0) {
                final NewsCountEvent lastEvent = (NewsCountEvent) EventBus.getDefault().getStickyEvent(NewsCountEvent.class);
                if (lastEvent != null && lastEvent.feedCount != null && lastEvent.feedCount.intValue() > 0) {
                    TaskQueue.enqueue(this, new ClearFeedCountTask());
                }
            }
        }

        pager.setCurrentItem(page, false);
    }

    /**
     * Shows the rate dialog only when the stored int under key ns equals 2; writing -1 before
     * showing it means later calls skip it until something stores 2 again. In the generated
     * subclass this runs through a background executor.
     */
    protected void showRateDialogIfNeeded() {

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getInt("ns", 0) == 2) {
            preferences.edit().putInt("ns", -1).commit();
            final RateAppDialogFragment rateAppDialogFragment = new RateAppDialogFragment();
            rateAppDialogFragment.show(getSupportFragmentManager(), "RateDialog");
        }
    }

    /**
     * Tab click targets; these page indexes match the cases in onPageSelected.
     */
    protected final void showFeed() {

        selectPage(0);
    }

    protected final void showDirectMessages() {

        selectPage(1);
    }

    protected final void showDiscover() {

        selectPage(2);
    }

    protected final void showProfile() {

        selectPage(3);
    }

    /**
     * CLEAR_TOP reuses an existing recording activity in the task and closes those above it;
     * passing 0, 0 turns off the transition animation.
     */
    protected final void openRecording() {

        final Intent intent = new Intent(this, RecordingActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public final PullToRefreshAttacher getPullToRefreshAttacher() {

        return pullToRefreshAttacher;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {}

    /**
     * A null count leaves its badge unchanged, so a partial event updates only the tabs it
     * carries.
     */
    public void onEventMainThread(final NewsCountEvent event) {

        if (event.feedCount != null) {
            feedTab.setBadgeNumber(event.feedCount);
        }
        if (event.directMessageCount != null) {
            dmTab.setBadgeNumber(event.directMessageCount);
        }
        if (event.discoverCount != null) {
            discoverTab.setBadgeNumber(event.discoverCount);
        }

        if (event.followerCount != null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Because the default is 0, a first follower count of 0 is never written.
            final int followers = prefs.getInt("followers", 0);
            // Don't set if not changed
            if (event.followerCount.intValue() != followers) {
                prefs.edit().putInt("followers", event.followerCount).commit();
            }
        }
    }

    /**
     * List, suggestion and CountedMap results only stop the refresh indicator.
     */
    public void onEventMainThread(final ItemList event) {

        pullToRefreshAttacher.setRefreshComplete();
    }

    public void onEventMainThread(final FriendSuggestions event) {

        pullToRefreshAttacher.setRefreshComplete();
    }

    /**
     * Waits on the repository's loaded signal and loads from the database if received clips are
     * still null. It then counts received clips whose status code equals the AVAILABLE or
     * DELIVERED ordinal. Example: 3 available, 1 delivered and 2 other clips give a DM badge of 4,
     * which overwrites any DM count set by a NewsCountEvent.
     */
    public void onEventMainThread(final CachedEntries event) {

        clipRepository.loaded.block();

        if (clipRepository.receivedClips == null) {
            clipRepository.loadFromDatabase();
        }

        int count = 0;

        for (final Clip clip : clipRepository.receivedClips.values()) {
            if (clip.getStatusCode().intValue() != ClipStatus.AVAILABLE.ordinal()
                    && clip.getStatusCode().intValue() != ClipStatus.DELIVERED.ordinal()) {
                continue;
            }
            count++;
        }

        dmTab.setBadgeNumber(count);

        pullToRefreshAttacher.setRefreshComplete();
    }

    public void onEventMainThread(final CountedMap event) {

        pullToRefreshAttacher.setRefreshComplete();
    }

    /**
     * Turns the header text and progress bar red, marks the header as refreshing, and posts
     * MainPageRefreshTask on the header text view to run after 1000 ms.
     */
    public void onEventMainThread(final Defaults event) {

        pullTextView.setText("No network connection");
        pullTextView.setTextColor(Color.RED);
        pullHeaderLayout.setProgressBarColor(Color.RED);
        pullToRefreshAttacher.setRefreshing(true);
        pullTextView.postDelayed(new MainPageRefreshTask(this), 1000);
    }

    /**
     * Without the MainThread suffix, EventBus delivers this on the posting thread.
     */
    public void onEvent(final Markers event) {

        LoginRegisterActivity.start(this);
    }

    /**
     * A page outside 0–3 selects no tab, keeps the current title and colors the header black.
     */
    @Override
    public void onPageSelected(final int page) {

        feedTab.setSelected(page == 0);
        dmTab.setSelected(page == 1);
        discoverTab.setSelected(page == 2);
        profileTab.setSelected(page == 3);

        final DefaultHeaderTransformer pullheader = (DefaultHeaderTransformer) pullToRefreshAttacher.getHeaderTransformer();
        int pullColor = Color.BLACK;
        switch (page) {
        case 0:
            pullColor = getResources().getColor(R.color.page_feed);
            setTitle("Clipchat", pullColor, 22);
            break;
        case 1:
            pullColor = getResources().getColor(R.color.page_dm);
            setTitle("Direct messages", pullColor, 18);
            break;
        case 2:
            pullColor = getResources().getColor(R.color.page_discover);
            setTitle("Discover", pullColor, 18);
            break;
        case 3:
            pullColor = getResources().getColor(R.color.page_profile);
            setTitle("Profile", pullColor, 18);
            break;
        }

        pullheader.setProgressBarColor(pullColor);
        pullTextView.setTextColor(pullColor);
    }

    /**
     * TextSwitcher.setText writes into the next view and then switches to it, so styling
     * getNextView first makes the color and sp size apply to the incoming title.
     */
    private void setTitle(final String title, final int color, final int textSize) {

        final TextView textView = (TextView) titleSwitcher.getNextView();
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        titleSwitcher.setText(title);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {}

}
