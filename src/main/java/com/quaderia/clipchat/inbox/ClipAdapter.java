/*
 * Backs the received-clip list: a map of clips keyed by id is copied into a list sorted newest
 * first, and each row is styled from its clip's status. An available or delivered clip whose
 * thumbnail-path file is not on disk yet goes to the MediaDownloadThread while its row shows
 * loading. If its id was recorded through addPending, the row shows an error instead. Clicking
 * that error row clears the id so the next draw queues the download again; other clicks open the
 * timed player or the reply recorder.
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

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.activities.RecordingActivity_;
import com.quaderia.clipchat.activities.TimedPlayerActivity_;
import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.db.ClipStatus;
import com.quaderia.clipchat.db.ReceivedClip;
import com.quaderia.clipchat.media.BitmapCache;
import com.quaderia.clipchat.network.MediaDownloadThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;

public final class ClipAdapter extends ClipListAdapter {
  private final MediaDownloadThread networkQueue;
  /**
   * Ids shown in the error and retry state; an id leaves the set only when its row is clicked.
   */
  private final HashSet<Long> pendingIds;

  public ClipAdapter(FragmentActivity activity, ListView listView, MediaDownloadThread networkQueue,
                     BitmapCache bitmapCache, LinkedHashMap<Long, ? extends Clip> clips) {
    super(activity, listView, bitmapCache);
    this.networkQueue = networkQueue;
    this.pendingIds = new HashSet<Long>();
    this.newTimeColor = activity.getResources().getColor(R.color.page_dm);
    loadClips(clips);
  }

  public final void addPending(final Long id) {
    pendingIds.add(id);
  }

  private boolean isPending(final Long id) {
    return pendingIds.contains(id);
  }

  /**
   * items serves lookups by position and clipsById serves lookups by id in onItemClick, so both
   * are replaced together.
   */
  private void loadClips(final LinkedHashMap<Long, ? extends Clip> clips) {
    this.items = new ArrayList<Clip>(clips.values());
    Collections.sort(this.items, new ClipDateComparator(this));
    this.clipsById = clips;
  }
  
  private LinkedHashMap<Long, ? extends Clip> clipsById;

  public final void updateClips(LinkedHashMap<Long, ? extends Clip> clips) {
    loadClips(clips);
  }

  @Override public final int getCount() {
    return items.size();
  }

  @Override public final Object getItem(int position) {
    return items.get(position);
  }

  @Override public final long getItemId(int position) {
    return items.get(position).getId();
  }

  @Override public final View getView(int position, View convertView, ViewGroup parent) {
    final View row = super.getView(position, convertView, parent);
    final Clip clip = items.get(position);
    final ViewHolder holder = (ViewHolder) row.getTag();

    holder.nicknameView.setText(clip.getCaption());

    final boolean clipAvailable = clip.getStatus() == ClipStatus.AVAILABLE
        || clip.getStatus() == ClipStatus.DELIVERED;
        
    // An OPENED clip is styled by the switch with or without a file, while a DELIVERED clip
    // without its file falls through to the else branch.
    if (!(clipAvailable) || hasLocalFile(clip)) {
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

      case SCREENSHOT_TAKEN:
       holder.statusView.setText(R.string.inbox_ss_taken);
       holder.statusView.setTextColor(oldNameColor);
       holder.nicknameView.setTextColor(oldNameColor);
       holder.nicknameView.setTypeface(null, Typeface.NORMAL);
       holder.dateView.setTextColor(oldTimeColor);
       holder.chevronView.setImageResource(R.drawable.inbox_button_reply);
        break;
      }
    } else {
      // Available clip without a local file yet.
      holder.statusView.setTextColor(newNameColor);
      holder.nicknameView.setTextColor(newNameColor);
      holder.nicknameView.setTypeface(null, Typeface.BOLD);
      holder.dateView.setTextColor(newTimeColor);
      // A pending id takes priority: the row shows an error and nothing is queued.
      if (isPending(clip.getId())) {
        holder.statusView.setText(R.string.inbox_error);
        holder.chevronView.setImageResource(R.drawable.inbox_try_again);
      } else {
        holder.statusView.setText(R.string.inbox_loading);
        holder.throbberView.setVisibility(View.VISIBLE);
        holder.chevronView.setVisibility(View.INVISIBLE);
        // Queued from inside getView, so the download starts as soon as the row is drawn.
        networkQueue.enqueue(clip);
      }
    }
    return row;
  }

  @Override public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Row ids are clip ids via getItemId, so the clicked id is looked up directly; an id missing
    // from clipsById leaves clip null and throws below.
    final Clip clip = clipsById.get(id);

    // Retry: once the id is removed, refreshItem redraws the row, taking the loading branch of
    // getView if the file is still missing.
    if (isPending(clip.getId())) {
      Long clipId = clip.getId();
      pendingIds.remove(clipId);
      refreshItem(clipId.longValue());
    } else {
      // The player opens only for an unseen clip whose file exists; any other clip, including one
      // still downloading, opens the recorder as a reply.
      if (((clip.getStatus() == ClipStatus.AVAILABLE) || (clip.getStatus() == ClipStatus.DELIVERED)) &&
          clip.getThumbnailPath() != null && hasLocalFile(clip)) {
        Intent intent = new Intent(activity, TimedPlayerActivity_.class);
        // The thumbnail path goes in as intent data and the local path under the Mime extra;
        // IsFeed is true only for a ReceivedClip.
        intent.setData(Uri.parse(clip.getThumbnailPath()));
        intent.putExtra("ClipChat.Player.ClipID", clip.getId());

        intent.putExtra("ClipChat.Player.Mime", clip.getLocalPath());
        intent.putExtra("ClipChat.Player.Sender", clip.getCaption());
        intent.putExtra("ClipChat.Player.IsFeed", clip instanceof ReceivedClip);
        // With CLEAR_TOP, a player already in the task has the activities above it closed and is
        // reused instead of being stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        networkQueue.skipCurrent();
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      } else {
        Intent intent = new Intent(activity, RecordingActivity_.class);
        intent.putExtra("Recording.ReplyTo", clip.getCaption());
        intent.putExtra("Recording.ReplyId", clip.getId());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.pull_front, R.anim.pull_back);
      }
    }
  }

  private static boolean hasLocalFile(final Clip clip) {
    String videoThumbFilePath = clip.getThumbnailPath();
    if (videoThumbFilePath != null) {
      File vpFile = new File(Uri.parse(videoThumbFilePath).getPath());
      if (vpFile.exists()) {
        return true;
      }
    }
    return false;
  }
}
