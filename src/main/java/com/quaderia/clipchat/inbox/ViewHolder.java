/*
 * Per-row view references, looked up once at inflation and kept as the row's tag; clipId holds the
 * clip last bound to that row.
 */
package com.quaderia.clipchat.inbox;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ViewHolder
{
	public Long clipId;
	public ImageView thumbnailView;
	public TextView nicknameView;
	public TextView dateView;
	public TextView statusView;
	public ProgressBar throbberView;
	public FrameLayout iconHolder;
	public ImageView chevronView;

	protected ViewHolder() {}
}
