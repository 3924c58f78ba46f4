/*
 * Received-list adapter that merges a map of clips with read summaries shown as PendingClip rows,
 * sorted by InboxListDateComparator. getView picks each row's status text, colors and right-hand
 * icon from its state, and onItemClick acts on the same state: retry an upload, ignore a clip
 * still downloading, clear a loading mark, open the player, start a download or start a reply. The
 * loadingIds set is written by markLoading and onItemClick and read by both getView and
 * onItemClick, while networkQueue tells which clips are downloading.
 */
package com.quaderia.clipchat.inbox;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaderia.clipchat.CacheFiles;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.activities.RecordingActivity_;
import com.quaderia.clipchat.activities.TimedPlayerActivity_;
import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.db.ClipStatus;
import com.quaderia.clipchat.db.ClipSummary;
import com.quaderia.clipchat.db.ReceivedClip;
import com.quaderia.clipchat.media.BitmapCache;
import com.quaderia.clipchat.network.BaseClipManager;
import com.quaderia.clipchat.network.MediaDownloadThread;
import com.quaderia.clipchat.services.ClipUploaderService_;
import com.quaderia.util.account.AccountUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public final class InboxListAdapter extends ClipListAdapter
{
	private final MediaDownloadThread networkQueue;
	private final BaseClipManager clipRepository;
	
	/**
	 * Ids marked through markLoading; such rows show the error text and retry icon until a click
	 * removes the mark.
	 */
	private final HashSet<Long> loadingIds;
	/**
	 * Resolved once at construction; a clip whose caption matches it counts as the user's own.
	 */
	private final String accountName;
	private LinkedHashMap<Long, ? extends Clip> messageMap;
	
	public InboxListAdapter(
			FragmentActivity activity, 
			ListView listView,
			MediaDownloadThread networkQueue,
			BitmapCache imageCache,
			BaseClipManager clipRepository,
			LinkedHashMap<Long, ? extends Clip> items,
			List<ClipSummary> recentItems) {
		
		super(activity, listView, imageCache);
		
		this.networkQueue = networkQueue;
		this.clipRepository = clipRepository;
		
		this.loadingIds = new HashSet<Long>();
		this.accountName = AccountUtils.getAccountName(activity, activity.getString(R.string.account_type));		
		this.rebuildItems(items, recentItems);
	}
	
	public final void markLoading(Long id) {
		this.loadingIds.add(id);
	}
	
	private boolean isLoading(Long id) {
		return this.loadingIds.contains(id);
	}
	
	/**
	 * Only summaries whose read flag is true are added, e.g. a map of 3 clips plus 2 summaries,
	 * one of them read, gives 4 rows; the sort then sets the final order regardless of the map's
	 * order.
	 */
	private void rebuildItems(LinkedHashMap<Long, ? extends Clip> newItems, List<ClipSummary> recentItems) {
		this.items = new ArrayList<Clip>(newItems.values());
		
		for (ClipSummary clip : recentItems) {
			if (clip.getRead()) {
				this.items.add(new PendingClip(clip.getId(), clip.getTimestamp(), clip.getLocalPath(), clip.getCaption(), clip.getRead(), clip.getPinned()));
			}
		}
		
		Collections.sort(this.items, new InboxListDateComparator(this));
		
		messageMap = newItems;
	}
	
	/**
	 * Rebuilds the rows but does not notify the ListView; the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public final void updateItems(LinkedHashMap<Long, ? extends Clip> newItems, List<ClipSummary> recentFeed) {
		this.rebuildItems(newItems, recentFeed);
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
		// Ids come from the clip, so refreshItem matches rows by clip id, not by position.
		return items.get(position).getId();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The base class binds the date and thumbnail and leaves a ViewHolder as the tag, which
		// the lines below rely on.
		convertView = super.getView(position, convertView, parent);
		Clip clip = items.get(position);
		ViewHolder holder = (ViewHolder)(convertView.getTag());
        holder.nicknameView.setText(clip.getCaption());
        
        holder.iconHolder.setVisibility(View.VISIBLE);
            
        holder.iconHolder.setVisibility(View.VISIBLE);
        
        // Clip is a PendingClip (sent or received) that has not finished uploading/downloading
        if (clip instanceof PendingClip)
        {

        	// PendingClip has failed
        	if (((PendingClip) clip).failed)
        	{
        		// A failed pending clip shows an error and the retry icon; clicking it starts the
        		// upload service again in onItemClick.
        		holder.statusView.setText(R.string.inbox_error);
        		holder.nicknameView.setTextColor(this.newNameColor);
        		holder.statusView.setTextColor(this.newNameColor);
        		holder.chevronView.setImageResource(R.drawable.inbox_try_again);
        	}
        	
        	// Still uploading
        	else
        	{
        		// Otherwise the throbber replaces the chevron while the upload runs.
        		holder.statusView.setText(R.string.feed_publishing);
        		holder.iconHolder.setVisibility(View.VISIBLE);
        		holder.throbberView.setVisibility(View.VISIBLE);
        		holder.chevronView.setVisibility(View.INVISIBLE);
        		holder.nicknameView.setTextColor(oldNameColor);
        	}
        }
        // Feed clip
        else if (clip.getCaption().equalsIgnoreCase(accountName) && !isPlayable(clip)) {        	
            // Reached only by non-pending clips whose caption equals the account name, ignoring
            // case, and which cannot be played; they are styled as published feed entries.
            holder.statusView.setTextColor(oldTimeColor);
            holder.nicknameView.setTextColor(oldNameColor);
            holder.nicknameView.setTypeface(null, Typeface.NORMAL);
            holder.dateView.setTextColor(oldTimeColor);
            holder.statusView.setText(R.string.feed_published);
            holder.iconHolder.setVisibility(View.VISIBLE);
            holder.chevronView.setImageResource(R.drawable.inbox_button_added);
        }
        // Received clip
        else if ((clip.getStatus() == ClipStatus.AVAILABLE|| clip.getStatus() == ClipStatus.DELIVERED) 
                && !CacheFiles.isCached(clip))
        {
            // Unread colors and a bold name mark a clip that is available or delivered but has no
            // cached file.
            holder.statusView.setTextColor(newNameColor);
            holder.nicknameView.setTextColor(newNameColor);
            holder.nicknameView.setTypeface(null, Typeface.BOLD);
            holder.dateView.setTextColor(newTimeColor);
            
            // Clip failed, try again
            if (isLoading(clip.getId())) {
            	// The loading mark is checked before the download queue, so a marked clip shows
            	// the error even while it is queued.
            	holder.statusView.setText(R.string.inbox_error);
            	holder.chevronView.setImageResource(R.drawable.inbox_try_again);
            }
            
            // Clip not failed, but in the process of being downloaded
            else if (networkQueue.isPending(clip)) {
            	holder.statusView.setText(R.string.inbox_loading);
            	holder.throbberView.setVisibility(View.VISIBLE);
            	holder.chevronView.setVisibility(View.INVISIBLE);
            }
            
            // Clip needs to be downloaded
            else {
                // Neither marked nor queued: the row invites a download, which a click starts.
                holder.statusView.setText(R.string.inbox_download);
                holder.chevronView.setImageResource(R.drawable.inbox_download);
            }
        }
        
        // Received clip that has been downloaded
        else {
            // Cached available or delivered clips and all other statuses land here; a status not
            // listed gets no status-specific styling.
            switch (clip.getStatus()) {
                case AVAILABLE:
                case DELIVERED:
                    holder.dateView.setTextColor(newTimeColor);
                    holder.nicknameView.setTextColor(newNameColor);
                    holder.nicknameView.setTypeface(null, Typeface.BOLD);
                    holder.statusView.setTextColor(newNameColor);
                    holder.statusView.setText(R.string.inbox_view);
                    holder.chevronView.setImageResource(R.drawable.inbox_arrow_new);
                    break;
                    
                case SCREENSHOT_TAKEN:
                    holder.statusView.setText(R.string.inbox_ss_taken);
                    holder.statusView.setTextColor(oldNameColor);
                    holder.nicknameView.setTextColor(oldNameColor);
                    holder.nicknameView.setTypeface(null, Typeface.NORMAL);
                    holder.dateView.setTextColor(oldTimeColor);
                    holder.chevronView.setImageResource(R.drawable.inbox_button_reply);
                    break;
                    
                case REPLIED:
                    holder.statusView.setTextColor(oldTimeColor);
                    holder.nicknameView.setTextColor(oldNameColor);
                    holder.nicknameView.setTypeface(null, Typeface.NORMAL);
                    holder.dateView.setTextColor(oldTimeColor);
                    holder.statusView.setText(R.string.inbox_replied);
                    holder.chevronView.setImageResource(R.drawable.inbox_button_replied);
                    break;
                    
                case OPENED:
                    holder.statusView.setTextColor(oldNameColor);
                    holder.nicknameView.setTextColor(oldNameColor);
                    holder.nicknameView.setTypeface(null, Typeface.NORMAL);
                    holder.dateView.setTextColor(oldTimeColor);
                    holder.statusView.setText(R.string.inbox_reply);
                    holder.chevronView.setImageResource(R.drawable.inbox_button_reply);
                    break;

                default:
                    break;
            }
        }
        
        return convertView;
		
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Clip clip = items.get(position);
		
		// Checks run in order and the first match wins: pending upload, download in progress,
		// loading mark, playable, missing file, then reply.
		if (clip instanceof PendingClip) {
			// The waiting summary is unpinned and saved, then ClipUploaderService_ is started with
			// no extras.
			ClipSummary pending = this.clipRepository.getWaitingClip(clip.getId());
			pending.setPinned(false);
			this.clipRepository.saveWaitingClip(pending);
			
			Intent intent = new Intent(this.activity, ClipUploaderService_.class);
			activity.startService(intent);
		}
		else if (networkQueue.isPending(clip)) {
			// A click on a clip the download queue already holds does nothing.
			return;
		}
		
		else if (isLoading(clip.getId())) {
			Long clipId = clip.getId();
			// Dropping the mark and rebinding turns the error row back into the download or
			// loading state.
			loadingIds.remove(clipId);
			refreshItem(clipId);
		}
		
		else if (isPlayable(clip)) {
			// Pass the data to the player and show it
			Intent intent = new Intent(activity, TimedPlayerActivity_.class);
			// The thumbnail path is parsed as the player's data uri and the local path travels as
			// the mime extra; IsFeed is true only for a ReceivedClip.
			intent.setData(Uri.parse(clip.getThumbnailPath()));
			intent.putExtra("ClipChat.Player.ClipID", clip.getId());
			intent.putExtra("ClipChat.Player.Mime", clip.getLocalPath());
			intent.putExtra("ClipChat.Player.Sender", clip.getCaption());
			intent.putExtra("ClipChat.Player.IsFeed", clip instanceof ReceivedClip);
			
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// The download queue is told to skip its current item before the player starts.
			networkQueue.skipCurrent();
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		
		// Missing files, try to download
		else if ((clip.getStatus() == ClipStatus.AVAILABLE 
				|| clip.getStatus() == ClipStatus.DELIVERED) 
				&& !CacheFiles.isCached(clip)) {
			// Notifying redraws the rows, so they read networkQueue.isPending again after the
			// enqueue.
			this.networkQueue.enqueue(clip);
			notifyDataSetChanged();
			return;
		}
		
		else {
			// Any remaining clip opens the recorder as a reply, except the user's own, where
			// nothing happens.
			if (!clip.getCaption().equals(this.accountName)) {
				// Start the recording activity with the replyto option
				Intent intent = new Intent(this.activity, RecordingActivity_.class);
				intent.putExtra("Recording.ReplyTo", clip.getCaption());
				intent.putExtra("Recording.ReplyId", clip.getId());
				activity.startActivity(intent);
				activity.overridePendingTransition(0, 0);
			}
		}
	}
	
	/**
	 * Playable means available or delivered, with a thumbnail path set and a cached file; any
	 * other status returns false without checking the cache.
	 */
	private static boolean isPlayable(Clip clip) {
		if ((clip.getStatus() == ClipStatus.AVAILABLE
				|| clip.getStatus() == ClipStatus.DELIVERED)
				&& clip.getThumbnailPath() != null) {
			return CacheFiles.isCached(clip);
		}
		return false;
	}

}
