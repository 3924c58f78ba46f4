/*
 * Toggles a clicked FriendGroup in CheckableFriendAdapter's selectedFriends, slides that row's
 * tick with animation and notifies the adapter's listener.
 */
package com.quaderia.clipchat.friends;

import android.view.View;
import android.widget.AdapterView;

import com.quaderia.clipchat.db.FriendGroup;

final class FriendItemClickListener implements AdapterView.OnItemClickListener {
    
    final CheckableFriendAdapter adapter;
    
    FriendItemClickListener(CheckableFriendAdapter aAdapter) {
        adapter = aAdapter;
    }
    
    @Override
    public void onItemClick(AdapterView<?> aAdapterView, View aRow, int aPosition, long aId) {
        FriendGroup item = adapter.friends.get(aPosition); 
        // Converts an adapter position to a child index. For example, position 12 with the first
        // visible position at 10 gives child 2.
        View row = adapter.listView.getChildAt(aPosition - adapter.listView.getFirstVisiblePosition());
        if (adapter.selectedFriends.contains(item)) {
            adapter.selectedFriends.remove(item);
            adapter.animateTick(row, false, true);
            // The listener is optional. When it is null, the toggle still happens but nothing is
            // notified.
            if (adapter.listener != null)
                adapter.listener.onFriendUnchecked(item);
        } else {
            adapter.selectedFriends.add(item);
            adapter.animateTick(row, true, true);
            if (adapter.listener != null)
                adapter.listener.onFriendChecked(item);
        }        
    }

}
