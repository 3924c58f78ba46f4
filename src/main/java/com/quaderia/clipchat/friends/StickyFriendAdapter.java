/*
 * Backs a sticky-header list of friends in two sections, Recent and then Friends. rebuildList
 * derives both sections from allFriends, and header ids 0 and 1 split them at
 * recentFriends.size(). Checked state is a set of names shared with FriendClickListener, which
 * changes it on row clicks and resizes the footer. getView sets each tick without animation and
 * attaches a fresh FriendClickListener carrying that row's name. Animated ticks mark the row as
 * having transient state, and TickShowListener or TickHideListener clears it when the slide ends.
 */
package com.quaderia.clipchat.friends;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.db.Friend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class StickyFriendAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Read by FriendClickListener to resize the footer as selections start and end.
     */
    final View footerView;
    final SelectionListener selectionListener;
    private final FriendsObserver observer;
    final Context context;
    private final LayoutInflater inflater;
    /**
     * The caller's list, sorted in place by name in rebuildList.
     */
    private List<Friend> allFriends;
    private List<Friend> recentFriends;
    /**
     * Recent entries followed by every unblocked friend, so a recent friend appears twice.
     */
    private List<Friend> visibleFriends;
    private final Bitmap defaultThumbnail;
    final ListView listView;
    /**
     * Checked friend names. FriendClickListener adds and removes names directly in whichever set
     * is current.
     */
    Set<String> checkedKeys;

    public StickyFriendAdapter(Context aContext, ListView aList, View aFooterView, FriendsObserver aObserver, List<Friend> aFriends, SelectionListener aListener) {
        inflater = (LayoutInflater) aContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = aContext;
        checkedKeys = new HashSet<String>();
        allFriends = aFriends;
        listView = aList;
        footerView = aFooterView;
        selectionListener = aListener;
        observer = aObserver;
        defaultThumbnail = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.thumbnail_empty);
        rebuildList();
    }

    // Up to five most recently added friends first, then all unblocked friends by name
    private void rebuildList() {
        recentFriends = new ArrayList<Friend>();
        for (Friend friend : allFriends) {
            // Only friends with an added time can be ranked by RecentSortComparator.
            if (friend.getAddedAt() != null && !friend.getBlocked())
                recentFriends.add(friend);
        }
        Collections.sort(recentFriends, new RecentSortComparator(this));
        // Trims from the end, which holds the oldest. For example, 8 eligible friends leave the 5
        // newest.
        while (recentFriends.size() > 5)
            recentFriends.remove(recentFriends.size() - 1);
        Collections.sort(allFriends, new NameSortComparator(this));
        visibleFriends = new ArrayList<Friend>();
        visibleFriends.addAll(recentFriends);
        for (Friend friend : allFriends) {
            if (!friend.getBlocked())
                visibleFriends.add(friend);
        }
    }

    public void setFriends(List<Friend> aNewList) {
        allFriends = aNewList;
        rebuildList();
    }

    @Override
    public int getCount() {
        return visibleFriends.size();
    }

    @Override
    public Object getItem(int aPosition) {
        // Positions past the end give null rather than throwing.
        if (aPosition >= visibleFriends.size())
            return null;
        return visibleFriends.get(aPosition);
    }

    @Override
    public long getItemId(int aPosition) {
        if (aPosition >= visibleFriends.size())
            return 0;
        String name = visibleFriends.get(aPosition).getName();
        // Recent entries get an id distinct from the same friend in the full list
        if (aPosition < recentFriends.size())
            name = "r" + name;
        // For example, "ann" as a recent entry hashes "rann", and the same friend in the Friends
        // section hashes "ann".
        return name.hashCode();
    }

    @Override
    public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
        StickyFriendViewHolder holder = null;
        // A recycled view is reused only when it is a LinearLayout. Any other view, or null, is
        // replaced by a fresh inflation with a new holder.
        if ((aConvertView == null) || !(aConvertView instanceof LinearLayout)) {
            aConvertView = inflater.inflate(R.layout.item_friend_check, null);
            holder = new StickyFriendViewHolder();
            holder.nameView = (TextView) aConvertView
                    .findViewById(R.id.friend_name);
            holder.noteView = (TextView) aConvertView
                    .findViewById(R.id.friend_txt_note);
            holder.checkView = (ImageView) aConvertView
                    .findViewById(R.id.friend_check);
            holder.avatarView = (ImageView) aConvertView
                    .findViewById(R.id.friend_avatar);
            aConvertView.setTag(holder);
        } else {
            holder = (StickyFriendViewHolder) aConvertView.getTag();
            aConvertView.setOnClickListener(null);
        }
        Friend friend = visibleFriends.get(aPosition);
        // Set without animation, so a recycled row shows this friend's state at once.
        if (checkedKeys.contains(friend.getName()))
            animateTick(aConvertView, false);
        else
            animateTickOut(aConvertView, false);
        holder.name = friend.getName();
        holder.nameView.setText(friend.getName());
        // The observer fills the avatar image from the friend's avatar URL.
        observer.loadAvatar(friend.getAvatarUrl(), holder.avatarView);
        
        // With no display name, the note is hidden and the name is centred vertically. Otherwise
        // the name sits at the bottom above the note.
        if (friend.getDisplayName() == null || friend.getDisplayName().length() == 0) {
            holder.noteView.setVisibility(View.GONE);
            holder.nameView.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            holder.noteView.setVisibility(View.VISIBLE);
            holder.nameView.setGravity(Gravity.BOTTOM);
            holder.noteView.setText(friend.getDisplayName());
        }
        

        final String name = friend.getName();
        // A new listener on each bind carries the name of the friend now on this row.
        FriendClickListener friendClicklistener = new FriendClickListener(this, name);
        aConvertView.setOnClickListener(friendClicklistener);

        return aConvertView;
    }

    /**
     * Slides the check view to -tickWidth. An animated slide flags the row as transient so the
     * list does not recycle it mid-slide, and TickShowListener clears the flag.
     */
    void animateTick(View aRow, boolean aAnimate) {
        StickyFriendViewHolder holder = (StickyFriendViewHolder) aRow.getTag();

        float tickWidth = context.getResources().getDimension(
                R.dimen.tick_width);
        if (aAnimate) {
            ViewCompat.setHasTransientState(aRow, true);
            holder.checkView.animate().setDuration(200)
                    .setListener(new TickShowListener(this, aRow))
                            .translationX(-tickWidth);

        } else {
            holder.checkView.setTranslationX(-tickWidth);
        }
    }

    /**
     * Slides the check view back to 0. An animated slide flags the row as transient until
     * TickHideListener clears it.
     */
    void animateTickOut(View aRow, boolean aAnimate) {
        StickyFriendViewHolder holder = (StickyFriendViewHolder) aRow.getTag();
        if (aAnimate) {
            ViewCompat.setHasTransientState(aRow, true);
            holder.checkView.animate().setDuration(200)
                    .setListener(new TickHideListener(this, aRow))
                            .translationX(0);
        } else {
            holder.checkView.setTranslationX(0);
        }
    }

    /**
     * Replaces the set object. Later clicks change the passed set, because FriendClickListener
     * mutates checkedKeys directly.
     */
    public void setCheckedKeys(Set<String> aNewList) {
        checkedKeys = aNewList;
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View headerView = convertView;

        if (headerView == null) {
            headerView = inflater.inflate(R.layout.item_list_header, parent,
                    false);
        }

        // Header id 0 marks the Recent section.
        if (getHeaderId(position) == 0) {
            ((TextView) headerView.findViewById(R.id.list_header))
                    .setText("Recent");
        } else {
            ((TextView) headerView.findViewById(R.id.list_header))
                    .setText("Friends");
        }
        return headerView;
    }

    @Override
    public long getHeaderId(int position) {
        // For example, with 3 recent friends, positions 0 to 2 get header 0 and position 3 onward
        // gets header 1. With none, every position gets 1.
        return position >= recentFriends.size() ? 1 : 0;
    }
}
