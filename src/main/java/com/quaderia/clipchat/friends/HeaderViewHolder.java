/*
 * Holds only the title TextView of a section header row, with no logic.
 */
package com.quaderia.clipchat.friends;

import android.widget.TextView;

/**
 * Section header tag for FriendsAdapter.
 */
final class HeaderViewHolder {
	public TextView title;

	HeaderViewHolder() {
	}
}
