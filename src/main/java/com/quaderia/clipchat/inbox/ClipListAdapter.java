/*
 * Base list adapter for inbox rows. It binds what every row shares (recycled row views, the
 * relative date and the thumbnail) and leaves the item list, ids and click handling to subclasses.
 * Its constructor makes it the ListView's click listener and installs a long-click listener that
 * ends in showClipActions. On a memory-cache hit the thumbnail is drawn at once; otherwise a
 * placeholder ThumbnailDrawable is shown, and a ThumbnailLoadTask on the thread pool fetches the
 * bitmap and posts a ThumbnailSetTask to the UI thread to fill that same drawable.
 */
package com.quaderia.clipchat.inbox;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.db.DraftClip;
import com.quaderia.clipchat.db.ReceivedClip;
import com.quaderia.clipchat.db.SentClip;
import com.quaderia.clipchat.media.BitmapCache;
import com.quaderia.clipchat.ui.ThumbnailDrawable;
import com.quaderia.clipchat.ui.ThumbnailDrawable.PlaceholderType;
import com.quaderia.util.text.TimeFormatter;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ClipListAdapter extends BaseAdapter 
	implements AdapterView.OnItemClickListener {
	
	protected ArrayList<Clip> items;
	
	protected FragmentActivity activity;
	
	// Needed for view recycling to draw the item
	private LayoutInflater inflater;
	
	protected ListView listView;
		
	// Cached values
	protected int newNameColor;
	protected int newTimeColor;
	
	protected int oldNameColor;
	protected int oldTimeColor;

	/**
	 * Thumbnail loads run here; a cached pool starts threads on demand and reuses idle ones.
	 */
	private ExecutorService executor;

	BitmapCache imageCache;

	@Override
	public abstract long getItemId(int position);
	
	public ClipListAdapter(FragmentActivity activity, ListView listView,
			BitmapCache imageCache) {
		this.activity = activity;
		this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
		this.imageCache = imageCache;
		
		// Load cached values for colors
		Resources res = activity.getResources();
		this.newNameColor = res.getColor(R.color.inbox_new_name);
		this.newTimeColor = res.getColor(R.color.inbox_new_time);
		
		this.oldNameColor = res.getColor(R.color.inbox_old_name);
		this.oldTimeColor = res.getColor(R.color.inbox_old_time);
		
		// Setup listeners for clip actions
		listView.setOnItemClickListener(this);
		// Both listeners are set on the given ListView, replacing any it already had; long presses
		// go through showClipActions.
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		
		executor = Executors.newCachedThreadPool();
	}

	/**
	 * Rebinds one row in place if its clip is on screen, without notifying the whole list; an id
	 * outside the visible range is ignored.
	 */
	public final void refreshItem(long clipId)
	{
		int first = this.listView.getFirstVisiblePosition();
		int i = first;
		while (i <= this.listView.getLastVisiblePosition()) {
			if (clipId == getItemId(i)) {
				// Child views are indexed from the first visible row: with rows 10 to 15 visible,
				// a match at position 12 is child 2.
				View v = this.listView.getChildAt(i - first);
				((ViewHolder) v.getTag()).thumbnailView.setTag(null);
				// Clearing the thumbnail tag just above makes getView reload the thumbnail, and
				// passing the existing view rebinds it in place, so the returned view is not
				// needed.
				getView(i, v, this.listView);
				return;
			}
			i++;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Clip clip = items.get(position);
		
		// A local path starting with "image" marks a still image and anything else is drawn as
		// video, so getLocalPath must not return null here.
		boolean video = !clip.getLocalPath().startsWith("image");
		
		ViewHolder view;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_inbox, null);
			
			view = new ViewHolder();
			view.nicknameView = (TextView)convertView.findViewById(R.id.inbox_nickname);
			view.dateView = (TextView)convertView.findViewById(R.id.inbox_date_received);
			view.statusView = (TextView)convertView.findViewById(R.id.inbox_status);
			view.throbberView = (ProgressBar)convertView.findViewById(R.id.inbox_throbber);
			view.iconHolder = (FrameLayout)convertView.findViewById(R.id.inbox_right_icon_holder);
			view.chevronView = (ImageView)convertView.findViewById(R.id.inbox_chevron);
			view.thumbnailView = (ImageView)convertView.findViewById(R.id.inbox_thumbnail);
			// A fresh row carries no clip id tag, so its first bind always sets a thumbnail.
			view.thumbnailView.setTag(null);
			
			convertView.setTag(view);
		}
		else {
			view = (ViewHolder)(convertView.getTag());
		}
		
		view.clipId = clip.getId();
		// Recycled rows keep the previous clip's state, so the throbber and chevron are reset here
		// before subclasses show them again.
		view.throbberView.setVisibility(View.INVISIBLE);
		view.chevronView.setVisibility(View.VISIBLE);
		view.dateView.setText(TimeFormatter.formatTimeAgo(activity, clip.getTimestamp()));
		
		// The tag holds the id whose image or placeholder was set, and a match skips reloading.
		if (!clip.getId().equals(view.thumbnailView.getTag())) {
			// Attempt to load cached image, then load the image in the background
			final String cacheKey = "c" + clip.getId().toString();
			
			// The key is "c" plus the clip id, e.g. clip 42 gives "c42"; only the memory cache is
			// checked on the UI thread.
			Bitmap bitmap = imageCache.getFromMemory(cacheKey);
			if (bitmap != null) {
				view.thumbnailView.setImageDrawable(new ThumbnailDrawable(activity, bitmap, video));
				view.thumbnailView.setTag(clip.getId());
			}
			else {
				final ThumbnailDrawable draw = new ThumbnailDrawable(activity,
									PlaceholderType.PLACEHOLDER_CLIP, video);
				view.thumbnailView.setImageDrawable(draw);
				// Tagging now, before the load finishes, stops later binds of the same row from
				// submitting the task again.
				view.thumbnailView.setTag(clip.getId());
				
				// The task fills this drawable object rather than the view, so if the row is
				// rebound to another clip meanwhile, that clip's new drawable is not overwritten.
				executor.submit(new ThumbnailLoadTask(this, cacheKey, draw, video));	
			}
		}
		
		return convertView;
	}
	
	/**
	 * SentClip maps to RECEIVED, ReceivedClip to FEED, and DraftClip to SENT with the recipient as
	 * nickname. Any other clip is a summary and becomes FEED or SENT by getRead. Only that last
	 * case passes isSummary true.
	 */
	protected final void showClipActions(int position) {
		Clip clip = items.get(position);
		
		ClipType type;
		String nickname;
		boolean isSummary = true;
		if (clip instanceof SentClip)
		{
			nickname = clip.getCaption();
			type = ClipType.RECEIVED;
			isSummary = false;
		}
		else if (clip instanceof ReceivedClip)
		{
			type = ClipType.FEED;
			nickname = clip.getCaption();
			isSummary = false;
		}
		else if (clip instanceof DraftClip)
		{
			type = ClipType.SENT;
			nickname = clip.getImageUrl();
			isSummary = false;
		}
		else 
		{
			if (clip.getRead())
			{
				nickname = clip.getCaption();
				type = ClipType.FEED;
			}
			else
			{
				nickname = clip.getImageUrl();
				type = ClipType.SENT;
			}
		}
		
		ClipOptionsDialog.newInstance(nickname, clip.getId(), isSummary, type)
				.show(this.activity.getSupportFragmentManager(), "clipAction");
	}
}
