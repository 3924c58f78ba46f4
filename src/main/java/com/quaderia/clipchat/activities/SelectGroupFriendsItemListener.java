/*
 * Handles a tap on a friend row by taking the friend at that position from the activity's adapter
 * and opening the options dialog for that friend's name.
 */
package com.quaderia.clipchat.activities;

import android.view.View;
import android.widget.AdapterView;

import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.friends.fragments.FriendOptionsDialogFragment;

final class SelectGroupFriendsItemListener implements AdapterView.OnItemClickListener {
    final SelectGroupFriendsActivity activity;

    SelectGroupFriendsItemListener(final SelectGroupFriendsActivity component) {
        this.activity = component;
    }
    
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final Friend friend = (Friend)this.activity.adapter.getItem(position);
        // The false flag is passed straight to newInstance, and the "friendAction" tag names the
        // dialog in the fragment manager.
        FriendOptionsDialogFragment.newInstance(friend.getName(), false).show(this.activity.getSupportFragmentManager(), "friendAction");
    }
}
