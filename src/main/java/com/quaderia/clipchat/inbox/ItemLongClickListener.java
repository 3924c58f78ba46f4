/*
 * Forwards a long press on any row to the adapter's showClipActions; returning true consumes the
 * press, so no item click follows.
 */
package com.quaderia.clipchat.inbox;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ClipListAdapter adapter;
	
	ItemLongClickListener(ClipListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> adapterview, View view, int position, long id) {
		adapter.showClipActions(position);
		return true;
	}
}
