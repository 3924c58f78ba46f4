/*
 * Shows friend groups in a ListView, each row with a check view that slides in from the right when
 * the group is selected. The constructor sorts the given list in place by sort order, so the
 * caller's list is reordered too. It copies the initial selection into a set and installs a
 * FriendItemClickListener on the list view. That listener toggles membership in selectedFriends,
 * slides the tick and notifies the optional FriendCheckListener. getView sets each tick's position
 * from the same set without animation, so recycled rows match the selection.
 */
package com.quaderia.clipchat.friends;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.db.FriendGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CheckableFriendAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Package-private so FriendItemClickListener can map a click position to a group. It is the
     * caller's list object, sorted in place.
     */
    final List<FriendGroup> friends;
    private final int tickWidth;
    FriendCheckListener listener;
    /**
     * Sole record of which groups are ticked. HashSet matches entries through FriendGroup's equals
     * and hashCode.
     */
    Set<FriendGroup> selectedFriends;
    final ListView listView;

    public CheckableFriendAdapter(Context aContext, ListView aList, List<FriendGroup> aFriends, List<FriendGroup> aInitialSelectedFriends) {
        inflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        friends = aFriends;
        // Pixel width the check view slides left when ticked.
        tickWidth = aContext.getResources().getDimensionPixelSize(R.dimen.tick_width);
        selectedFriends = new HashSet<FriendGroup>(aInitialSelectedFriends);
        Collections.sort(friends, new FriendSortComparator(this));
        listView = aList;
        listView.setOnItemClickListener(new FriendItemClickListener(this));
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int adapterPosition) {
        return friends.get(adapterPosition);
    }

    @Override
    public long getItemId(int adapterPosition) {
        return friends.get(adapterPosition).getId();
    }
    
    public void setListener(FriendCheckListener aListener) {
        listener = aListener;
    }
    
    /**
     * Ticked moves the check view to -tickWidth and unticked moves it back to 0. For example, a 24
     * px width gives a translationX of -24. aAnimate picks a 200 ms slide over an immediate jump.
     */
    void animateTick(View aRow, boolean aTicked, boolean aAnimate) {
        View checkView = aRow.findViewById(R.id.friend_check);
        if (aTicked) {
            if (aAnimate)
                checkView.animate().setDuration(200).translationX(-tickWidth);
            else
                checkView.setTranslationX(-tickWidth);
        } else {
            if (aAnimate)
                checkView.animate().setDuration(200).translationX(0);
            else
                checkView.setTranslationX(0);
        }
    }

    /**
     * Returns a copy, so changing it does not alter the selection. Its order follows the set's
     * iteration, not the list's order.
     */
    public List<FriendGroup> getSelectedFriends() {
        return new ArrayList<FriendGroup>(selectedFriends);
    }

    @Override
    public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
        View row = aConvertView;
        if (row == null) {
            row = inflater.inflate(R.layout.item_friend_check, aParent, false);
        }

        FriendGroup friend = friends.get(aPosition);
        TextView nameView = (TextView) row.findViewById(R.id.friend_name);
        // The group name goes through HTML parsing, followed by its size in grey, as in "Work
        // (4)".
        Spanned name = Html.fromHtml(friend.getName() + " <font color=\"#a1a3a8\">(" + friend.getSize() + ")</font>");
        nameView.setText(name);
        TextView noteView = (TextView) row.findViewById(R.id.friend_txt_note);
        nameView.setGravity(Gravity.CENTER);
        noteView.setVisibility(View.GONE);
        row.findViewById(R.id.friend_avatar).setVisibility(View.GONE);
        // Applied without animation because the row may be recycled from another position and must
        // show this group's state at once.
        animateTick(row, selectedFriends.contains(friends.get(aPosition)), false);
        return row;
    }

}
