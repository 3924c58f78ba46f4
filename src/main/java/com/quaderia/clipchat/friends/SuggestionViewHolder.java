/*
 * Caches the views of one suggestion row. SuggestionsAdapter sets these fields once when it
 * inflates the row and stores the holder as the row's tag, so recycled rows skip findViewById. The
 * click listeners and callbacks update the row through these fields.
 */
package com.quaderia.clipchat.friends;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaderia.clipchat.ui.DarkenRelativeLayout;

final class SuggestionViewHolder {
	
	final SuggestionsAdapter outer;
	
	public ImageView thumbnail;
	public TextView username;
	public TextView label;
	public DarkenRelativeLayout followButton;
	public TextView followText;
	public TextView followers;
	public ProgressBar throbber;
	
	SuggestionViewHolder(SuggestionsAdapter outer) {
		this.outer = outer;
	}
}
