package com.quaderia.clipchat.inbox;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.activities.RecordingActivity_;
import com.quaderia.clipchat.db.Clip;
import com.quaderia.clipchat.db.ClipSummary;
import com.quaderia.clipchat.media.BitmapCache;
import com.quaderia.clipchat.network.BaseClipManager;
import com.quaderia.clipchat.services.ClipUploaderService_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Sent tab: finished clips, plus one row per recipient of each waiting upload, newest first.
 */
public final class SentClipAdapter extends ClipListAdapter {
  /**
   * Constructs the SentClipAdapter.
   *
   * @param activity      Activity for resources and starting screens.
   * @param listView      List showing the clips.
   * @param clipManager   ClipManager holding the clips waiting to be uploaded.
   * @param bitmapCache   Bitmap cache for synchronously getting thumbnails, etc.
   * @param completeClips Clips that have been sent.
   * @param clipSummaries Clips waiting to be sent.
   */
  public SentClipAdapter(FragmentActivity activity, ListView listView, BaseClipManager clipManager,
                         BitmapCache bitmapCache, LinkedHashMap<Long, Clip> completeClips, List<ClipSummary> clipSummaries) {
    super(activity, listView, bitmapCache);
    this.clipManager = clipManager;
    reloadItems(completeClips, clipSummaries);
  }

  /** ClipManager holding the clips waiting to be uploaded. */
  private BaseClipManager clipManager;

  /**
   * Reloads the adapter items with a new set of clips and summaries.
   *
   * @param completeClips The clips that have been sent.
   * @param clipSummaries The clips waiting to be sent.
   */
  private void reloadItems(LinkedHashMap<Long, Clip> completeClips, List<ClipSummary> clipSummaries) {
    // Rebuilt from scratch on each call and does not notify the list itself.
    items = new ArrayList<Clip>();
    items.addAll(completeClips.values());
    for (ClipSummary summary : clipSummaries) {
      // Only summaries whose getRead() is false produce rows.
      if (!summary.getRead()) {
        // The label is a comma list. For example, "a,b" gives two rows with the same id and
        // timestamp, so several rows can report one item id.
        for (String id : summary.getLabel().split(",")) {
          // getPinned() is passed as failed, so a pinned summary is shown with the error state.
          items.add(new PendingClip(summary.getId(), summary.getTimestamp(), summary.getLocalPath(), id, summary.getRead(), summary.getPinned()));
        }
      }
    }
    Collections.sort(items, new SentClipDateComparator(this));
  }

  /**
   * Forces the adapter to update items and show changes.
   *
   * @param completeClips The clips that have been sent.
   * @param clipSummaries The clips waiting to be sent.
   */
  public final void updateItems(LinkedHashMap<Long, Clip> completeClips, List<ClipSummary> clipSummaries) {
    reloadItems(completeClips, clipSummaries);
  }

  @Override public final View getView(int position, View convertView, ViewGroup parent) {
    View row = super.getView(position, convertView, parent);
    final Clip clip = items.get(position);
    final ViewHolder holder = (ViewHolder) row.getTag();
    // For a PendingClip, getImageUrl() returns the recipient taken from the label.
    holder.nicknameView.setText(clip.getRead()
        ? activity.getString(R.string.nickname_random) : clip.getImageUrl());
    // Shared styling is applied first; the branches below override parts of it.
    holder.nicknameView.setTypeface(null, Typeface.NORMAL);
    holder.dateView.setTextColor(oldTimeColor);
    holder.statusView.setTextColor(oldTimeColor);
    holder.chevronView.setImageResource(R.drawable.inbox_arrow_opened);
    if (clip instanceof PendingClip) {
      if (((PendingClip) clip).failed) {
        holder.statusView.setText(R.string.inbox_error);
        holder.nicknameView.setTextColor(newNameColor);
        holder.statusView.setTextColor(newNameColor);
        holder.chevronView.setImageResource(R.drawable.inbox_try_again);
      } else {
        holder.statusView.setText(R.string.inbox_sending);
        holder.iconHolder.setVisibility(View.VISIBLE);
        holder.throbberView.setVisibility(View.VISIBLE);
        holder.chevronView.setVisibility(View.INVISIBLE);
        holder.nicknameView.setTextColor(oldNameColor);
      }
    } else {
      switch (clip.getStatus()) {
        case AVAILABLE:
        case DELIVERED:
          holder.statusView.setText(R.string.inbox_sent);
          break;
        case OPENED:
          holder.statusView.setText(R.string.inbox_viewed);
          break;
        case REPLIED:
          holder.statusView.setText(R.string.inbox_replied);
          break;
        case SCREENSHOT_TAKEN:
          holder.statusView.setText(R.string.inbox_ss_taken);
          break;
      }
    }
    return row;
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

  /**
   * Looks up by position rather than id, because pending rows can share an id.
   */
  @Override public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    final Clip clip = items.get(position);
    // Tapping any pending row, failed or sending, unpins the whole summary and starts the uploader
    // service.
    if (clip instanceof PendingClip) {
      ClipSummary summary = clipManager.getWaitingClip(clip.getId());
      summary.setPinned(false);
      clipManager.saveWaitingClip(summary);
      Intent intent = new Intent(activity, ClipUploaderService_.class);
      activity.startService(intent);
    } else {
      Intent intent = new Intent(activity, RecordingActivity_.class);
      intent.putExtra("Recording.ReplyTo", clip.getImageUrl());
      activity.startActivity(intent);
      activity.overridePendingTransition(R.anim.pull_front, R.anim.pull_back);
    }
  }
}
