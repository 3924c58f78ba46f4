/*
 * Shows the paged clip feed in a ListView and keeps it in step with events from the default
 * EventBus. While resumed, the fragment is registered for sticky events. Each CountedMap page is
 * sorted newest first, up to four of the newest clips are queued for download, and the
 * InboxListAdapter is then built or updated on the UI thread. MediaRef and TimestampHolder events
 * refresh single rows. FeedScrollListener reads and writes currentPage, pageCount and loading to
 * request later pages from feedLoader, and pull to refresh starts again at page zero. A subclass
 * must assign the views before setupViews and the collaborator fields before events arrive.
 */
package com.quaderia.clipchat.fragments;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.activities.MainActivity;
import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.db.ClipStatus;
import com.quaderia.clipchat.db.ClipSummary;
import com.quaderia.clipchat.db.ReceivedClip;
import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.inbox.InboxListAdapter;
import com.quaderia.clipchat.media.BitmapCache;
import com.quaderia.clipchat.network.BaseClipManager;
import com.quaderia.clipchat.network.MediaDownloadThread;
import com.quaderia.clipchat.network.queue.ClearFeedCountTask;
import com.quaderia.clipchat.network.queue.TaskQueue;
import com.quaderia.clipchat.ui.ListItemsChangeAnimation;
import com.quaderia.clipchat.CacheFiles;
import com.quaderia.clipchat.CountedMap;
import com.quaderia.clipchat.MediaRef;
import com.quaderia.clipchat.NewsCountEvent;
import com.quaderia.clipchat.TimestampHolder;
import com.quaderia.util.account.AccountUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import de.greenrobot.event.EventBus;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener;

public class FeedFragment extends Fragment implements OnRefreshListener {

    protected View emptyView;
    protected ListView listView;
    protected PullToRefreshLayout pullToRefreshLayout;

    protected InboxListAdapter adapter = null;
    protected MediaDownloadThread downloadQueue;
    protected BaseClipManager feedLoader;
    protected BitmapCache clipStore;
    
    /**
     * Zero-based index of the last page requested. FeedScrollListener advances it and
     * onRefreshStarted resets it to 0.
     */
    int currentPage;
    /**
     * Total pages as reported by the latest CountedMap. It starts at 1, so the first page counts
     * as the last until the feed says otherwise.
     */
    int pageCount;
    View footerView;
    /**
     * True while a page request is pending. FeedScrollListener sets it and the UI update for a
     * CountedMap clears it, so further scrolling does not request the same page twice.
     */
    boolean loading;

    /**
     * Returns the ServiceFeedFragment subclass, which supplies the views and the collaborators.
     */
    public static FeedFragment newInstance() {
        return new ServiceFeedFragment();
    }
    
    /**
     * Must run after listView, emptyView and pullToRefreshLayout are assigned. The footer is added
     * here, before onEvent sets the adapter, and it stays until the last page has loaded.
     */
    protected final void setupViews() {
        this.listView.setEmptyView(this.emptyView); 
    	
		currentPage = 0;
		pageCount = 1;
		loading = false;

		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.item, null, false);
		listView.addFooterView(footerView);

        // The host is cast to MainActivity, so the fragment only works inside that activity. This
        // fragment receives the refresh callback.
        pullToRefreshLayout.setPullToRefreshAttacher(((MainActivity) getActivity()).getPullToRefreshAttacher(), this);
    }

    @Override
    public void onResume() {
    	super.onResume();

        // registerSticky delivers the latest sticky CountedMap at once, so a resumed fragment
        // shows the feed without waiting for a new post. It pairs with the unregister in onPause.
        EventBus.getDefault().registerSticky(this);
        listView.setOnScrollListener(new FeedScrollListener(this));
    }

    @Override
    public void onPause() {
    	super.onPause();

        EventBus.getDefault().unregister(this);

        // Clear New Message counter when this fragment goes to background
        NewsCountEvent newsCount = (NewsCountEvent) EventBus.getDefault().getStickyEvent(NewsCountEvent.class);
        // feedCount may be null, so both null checks come before the unboxing comparison. The clear
        // task is queued only when the feed count is above zero.
        if (newsCount != null && newsCount.feedCount != null && newsCount.feedCount > 0) {
            TaskQueue.enqueue(getActivity(), new ClearFeedCountTask());
        }
    }
    
    /**
     * Runs on the thread that posted the event. The list work stays on that thread and every view
     * change goes through runOnUiThread. The map's values are copied into a new list before
     * sorting, which leaves countedMap.entries in its own order for the adapter.
     */
    public void onEvent(CountedMap feedMap) {
        final CountedMap countedMap = feedMap;
        pageCount = feedMap.pageCount;
        
        ArrayList<Clip> feedList = new ArrayList(feedMap.entries.values());
        Collections.sort(feedList, new FeedDateComparator(this));
        
        // FEED AUTO DOWNLOADS
        int count = 0;
        for (Clip aClip : feedList) {

            // Only the four newest clips are examined, because count rises for each one whether or
            // not it is queued. With six clips, count is already 4 when the fifth comes up, so the
            // loop stops.
            if (count >= 4) {
                break;
            }

            count++;

            // A clip is queued when it is AVAILABLE. A DELIVERED clip is queued only if it has no
            // cached file and its caption differs, ignoring case, from the account name for the
            // app's account type.
            if (aClip.getStatus() == ClipStatus.AVAILABLE ||
                    (aClip.getStatus() == ClipStatus.DELIVERED &&
                            !CacheFiles.isCached(aClip) &&
                            !aClip.getCaption().equalsIgnoreCase(AccountUtils.getAccountName(getActivity(), getString(R.string.account_type))))) {
                downloadQueue.enqueue(aClip);
            }
        }
        
        // Fetched on the calling thread and captured by the Runnable together with countedMap.
        final List<ClipSummary> summaries = feedLoader.getWaitingClips(true);
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The first page creates the adapter from the entries map and the summaries. Later
                // pages update that same adapter in place.
                if (adapter == null) {
                    adapter = new InboxListAdapter(getActivity(), listView, downloadQueue, clipStore, feedLoader, countedMap.entries, summaries);
                    listView.setAdapter(adapter);
                } else {
                    // captureTops is called before the items change, and registerPreDrawListener
                    // is called after notifyDataSetChanged.
                    ListItemsChangeAnimation animation = new ListItemsChangeAnimation(listView);
                    animation.captureTops();
                    
                    adapter.updateItems(countedMap.entries, summaries);
                    adapter.notifyDataSetChanged();
                    
                    animation.registerPreDrawListener();
                }                
                loading = false;
                // With pageCount 3, the footer is removed once currentPage reaches 2. With
                // pageCount 1, it is removed after the first page.
                if (currentPage >= pageCount - 1) {
                	listView.removeFooterView(footerView);
                }
            }
        });
    }

    public void onEvent(MediaRef mediaRef) {
    	// In ServiceFeedFragment this call returns at once, and the database work runs on a
    	// background executor.
    	markDelivered(mediaRef.mediaId, mediaRef.uri);
    }

    /**
     * Delivered on the main thread. The timestamp value is passed to markLoading and is also used
     * as the row id for removeItem.
     */
    public void onEventMainThread(TimestampHolder timestamp) {
        if (adapter != null) {
        	adapter.markLoading(Long.valueOf(timestamp.value));
        }
		
		removeItem(timestamp.value);
    }
    
    /**
     * Only clips still in the feed that are not OPENED or REPLIED become DELIVERED. feedClips must
     * hold every such id, because its result is used without a check. The status is stored as the
     * enum ordinal.
     */
    protected void markDelivered(long mediaId, Uri uri) {
        LinkedHashMap<Long, ReceivedClip> feedClips = feedLoader.getFeedClips();
        if(feedClips.containsKey(mediaId) && feedClips.get(mediaId).getStatus() != ClipStatus.OPENED && feedClips.get(mediaId).getStatus() != ClipStatus.REPLIED) {
        	ClipStatus status = ClipStatus.DELIVERED;
        	Clip clip = feedLoader.feedClips.get(mediaId);
        	clip.setThumbnailPath(uri.toString());
        	if (status != null) {
        		clip.setStatusCode(Integer.valueOf(status.ordinal()));
        	}
        	// Persist the updated clip
        	Database.getSession().getFeedClipDao().update((ReceivedClip) clip);
        	// The row is refreshed only after the database update has been issued.
        	removeItem(mediaId);
        }
    }
    
    /**
     * Only redraws the row in the adapter. Before the first page creates the adapter,
     * this does nothing.
     */
    protected void removeItem(long mediaId) {
        if (adapter != null) {
            adapter.refreshItem(mediaId);
        }
    }

    @Override
    public final void onRefreshStarted(View view) {
        // A refresh loads the first page again and drops the others, so scrolling starts over.
        currentPage = 0;
        feedLoader.refreshFeed();
    }
}
