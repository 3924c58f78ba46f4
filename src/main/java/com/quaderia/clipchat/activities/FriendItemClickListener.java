/*
 * Click listener that FriendCheckAdapter sets on the activity's friends list; each item click
 * forwards only the clicked position to FriendCheckAdapter.toggleSelection, and the view, id and
 * stored activity go unused.
 */
package com.quaderia.clipchat.activities;

import android.view.View;
import android.widget.AdapterView;

final class FriendItemClickListener
        implements android.widget.AdapterView.OnItemClickListener
{

    final FriendCheckAdapter adapter;
    final CheckFriendsActivity activity;



    FriendItemClickListener(FriendCheckAdapter adapter, CheckFriendsActivity activity)
    {
        this.adapter = adapter;
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        FriendCheckAdapter.toggleSelection(adapter, position);
    }
}
