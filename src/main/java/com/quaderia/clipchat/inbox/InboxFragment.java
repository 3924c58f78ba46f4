/*
 * Hosts the inbox pager with a received list and a sent list, each under pull-to-refresh that
 * calls the clip service's refresh. While resumed it takes EventBus events: CachedEntries rebuild
 * both lists, a MediaRef marks a received clip delivered, saves it and queues a status report, and
 * a TimestampHolder adds a pending id to the received adapter. Both adapters are created on the
 * first data and updated in place afterwards, with an animation.
 */
package com.quaderia.clipchat.inbox;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.astuetz.PagerSlidingTabStrip;
import com.quaderia.clipchat.CachedEntries;
import com.quaderia.clipchat.Constants;
import com.quaderia.clipchat.IntPair;
import com.quaderia.clipchat.MediaRef;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.TimestampHolder;
import com.quaderia.clipchat.activities.MainActivity;
import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.db.ClipStatus;
import com.quaderia.clipchat.db.ClipSummary;
import com.quaderia.clipchat.db.SentClip;
import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.media.BitmapCache;
import com.quaderia.clipchat.network.BaseClipManager;
import com.quaderia.clipchat.network.MediaDownloadThread;
import com.quaderia.clipchat.network.SyncManager;
import com.quaderia.clipchat.network.queue.MessageStatusTask;
import com.quaderia.clipchat.network.queue.TaskQueue;
import com.quaderia.clipchat.ui.ListItemsChangeAnimation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import de.greenrobot.event.EventBus;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Inbox screen with received and sent tabs. It gets clip updates from the EventBus only between
 * onResume and onPause.
 */
public class InboxFragment extends Fragment implements uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener {
	protected ViewPager viewPager;
	
	protected PagerSlidingTabStrip tabStrip;
	
	protected PullToRefreshLayout receivedRefresher;
	protected PullToRefreshLayout sentRefresher;
	
	protected ListView messageList;
	protected ListView sentList;
	
	protected BaseClipManager clipService;
	
	protected FriendManager friendsManager;
	
	protected SyncManager syncManager;
	
	protected MediaDownloadThread networkQueue;
	
	protected BitmapCache imageCache;
	
	private ClipAdapter messageAdapter;
	private SentClipAdapter sentAdapter;
	
	protected Integer selectedTab = null;
	
	
	
	/**
	 * Hands back an InboxFragment_ instance rather than this class itself.
	 */
	public static InboxFragment create() {
		return new InboxFragment_();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Must run before showItems or any refresh callback, because it assigns the list views and
	 * refreshers they use; the host activity must be a MainActivity, whose attacher both
	 * refreshers share, with this fragment as listener.
	 */
	protected final void setupPager() {
		InboxPagerAdapter adapter = new InboxPagerAdapter(getActivity());
		
		viewPager.setAdapter(adapter);
		
		tabStrip.setShouldExpand(true);
		tabStrip.setIndicatorColorResource(R.color.page_dm);
		tabStrip.setViewPager(viewPager);
		
		messageList = (ListView) adapter.getReceivedList();
		sentList = (ListView) adapter.getSentList();
		receivedRefresher = adapter.getReceivedRefresher();
		sentRefresher = adapter.getSentRefresher();
		
		receivedRefresher.setPullToRefreshAttacher(((MainActivity)getActivity()).getPullToRefreshAttacher(), this);
		sentRefresher.setPullToRefreshAttacher(((MainActivity)getActivity()).getPullToRefreshAttacher(), this);
		
		return;
	}
	
	@Override
    public void onResume() {
		super.onResume();
        
        // Register ourselves for network updates
        EventBus.getDefault().registerSticky(this);
        
        // Check for a tab suggestion from another activity/fragment/service
        IntPair fragmentWithTab = (IntPair) EventBus.getDefault().getStickyEvent(IntPair.class);
        // registerSticky has already delivered the current sticky events; an IntPair whose first
        // value is 1 is consumed here, its second value picks the page, and removing it keeps
        // later resumes from switching tabs again.
        if (fragmentWithTab != null && fragmentWithTab.first == 1) {
        	viewPager.setCurrentItem(fragmentWithTab.second);
        	
        	// We can remove this event since we are handling it
        	EventBus.getDefault().removeStickyEvent(IntPair.class);
        }
    }
    
	@Override
    public void onPause() {
		super.onPause();
        // Unregister to prevent activity leaks
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * The first call creates each adapter; later calls keep it and swap its data, so the list's
     * recycled rows and scroll position survive.
     */
    protected void showItems(
    		LinkedHashMap<Long, Clip> messageMap, 
    		LinkedHashMap<Long, Clip> sentMap, 
    		List<ClipSummary> recentSent)
    {
    	if (messageAdapter == null) {
			messageAdapter = new ClipAdapter(getActivity(), messageList, networkQueue, imageCache, messageMap);
			messageList.setAdapter(messageAdapter);
		}
		else {
			ListItemsChangeAnimation anim = new ListItemsChangeAnimation(messageList);
			// Row tops must be captured before the data changes and the pre-draw listener
			// registered after it, so the animation can compare old and new positions.
			anim.captureTops();
			messageAdapter.updateClips(messageMap);
			messageAdapter.notifyDataSetChanged();
			anim.registerPreDrawListener();
		}
    	
    	// Show our sent clips
    	if (sentAdapter == null) {
			sentAdapter = new SentClipAdapter(getActivity(), sentList, clipService, imageCache, sentMap, recentSent);
			sentList.setAdapter(sentAdapter);
		}
		else {
			ListItemsChangeAnimation anim = new ListItemsChangeAnimation(sentList);
			anim.captureTops();
			sentAdapter.updateItems(sentMap, recentSent);
			sentAdapter.notifyDataSetChanged();
			anim.registerPreDrawListener();
		}
    }
	
	/**
	 * Like the other onEvent methods here, this runs on the thread that posted the event.
	 */
	public void onEvent(CachedEntries clips) {
		// The waiting clips' summaries become the sent tab's pending entries.
		showItems(clips.receivedClips, clips.sentClips, new ArrayList<ClipSummary>(clips.waitingClips.values()));
	}
	
	public void onEvent(Constants other) {
	}
	
	public void onEvent(final MediaRef event) {
		markDelivered(event.mediaId, event.uri);
	}
	
	/**
	 * Runs on the main thread because it touches the adapter, which is null before the first data.
	 */
	public void onEventMainThread(TimestampHolder message) {
		if (messageAdapter != null) {
			messageAdapter.addPending(Long.valueOf(message.value));
		}
		refreshMessage(message.value);
	}
	
	// Helper methods
	protected void markDelivered(long clipId, Uri uri) {
		// Applies only to clips in the received map whose status is neither OPENED nor REPLIED, so
		// a clip already viewed or answered is never set back to delivered.
		LinkedHashMap<Long, Clip> receivedMessages = clipService.getReceivedClips();
		if (receivedMessages.containsKey(clipId)) {
			Clip msg = receivedMessages.get(clipId);
			if (msg.getStatus() != ClipStatus.OPENED && msg.getStatus() != ClipStatus.REPLIED) {
				ClipStatus newStatus = ClipStatus.DELIVERED;
				Clip storedClip = clipService.receivedClips.get(clipId);
				storedClip.setThumbnailPath(uri.toString());
				if (newStatus != null) {
					// The status is stored as the enum's ordinal, so reordering the ClipStatus
					// constants would change what is saved.
					storedClip.setStatusCode(Integer.valueOf(newStatus.ordinal()));
				}
				Database.getSession().getReceivedClipDao().update((SentClip) storedClip);
				
				MessageStatusTask reportTask = new MessageStatusTask(clipId, ClipStatus.DELIVERED);
				// The delivery report goes through TaskQueue, with the activity as context, rather
				// than being sent here.
				TaskQueue.enqueue(getActivity(), reportTask);
				
				// Only a visible row is redrawn; off-screen rows pick up the new status when they
				// are next bound.
				refreshMessage(clipId);
			}
		}
	}
	
	protected void refreshMessage(long clipId) {
		if (messageAdapter != null) {
			messageAdapter.refreshItem(clipId);
		}
	}

	@Override
	public final void onRefreshStarted(android.view.View view) {
		// Pulls on both tabs land here and start the same refresh.
		this.clipService.refresh();
	}
}
