/*
 * Shows friend groups in a ListView, each row giving the group name followed by its size in grey.
 * The constructor routes through setFriends. setFriends sorts the given list in place by sort
 * order and calls notifyDataSetChanged, so any replacement list is reordered and the view redraws.
 * getView caches the name TextView in a GroupViewHolder stored as the row's tag. It records the
 * bound group's name and id on that holder.
 */
package com.quaderia.clipchat.friends;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.db.FriendGroup;

import java.util.Collections;
import java.util.List;

public final class GroupFriendAdapter extends BaseAdapter {
    
    private LayoutInflater inflater;
    /**
     * The caller's list object, kept in sorted order by setFriends.
     */
    private List<FriendGroup> friends;

    public GroupFriendAdapter(Context aContext, List<FriendGroup> aFriendGroups) {
        inflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setFriends(aFriendGroups);
    }
    
    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int aPosition) {
        return friends.get(aPosition);
    }

    @Override
    public long getItemId(int aPosition) {
        return friends.get(aPosition).getId();
    }
    
    /**
     * Sorting mutates the caller's list as well.
     */
    public void setFriends(List<FriendGroup> aFriendGroups) {
        friends = aFriendGroups;
        Collections.sort(friends, new GroupSortComparator(this));
        notifyDataSetChanged();
    }

    @Override
    public View getView(int aPosition, View convertView, ViewGroup aParent) {
        GroupViewHolder groupViewHolder;
        // A new row gets a holder, and a recycled row reuses the holder on its tag, which avoids
        // repeated view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group, aParent, false);
            groupViewHolder = new GroupViewHolder(this);
            groupViewHolder.nameView = (TextView) convertView.findViewById(R.id.group_name);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        FriendGroup friendGroup = friends.get(aPosition);
        // The holder keeps the bound group's name and id, so code holding the row can tell which
        // group it shows.
        groupViewHolder.name = friendGroup.getName();
        groupViewHolder.id = friendGroup.getId();
        // For example, a group "Family" of size 5 shows as "Family (5)" with the count in grey.
        Spanned name = Html.fromHtml(friendGroup.getName() + " <font color=\"#a1a3a8\">(" + friendGroup.getSize() + ")</font>");
        groupViewHolder.nameView.setText(name);
        return convertView;
    }

}
