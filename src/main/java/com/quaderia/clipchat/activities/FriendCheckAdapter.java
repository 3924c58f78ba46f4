/*
 * Backs the friend-picking list in CheckFriendsActivity. The constructor sorts the given list in
 * place with FriendNameComparator, copies the initial selection into a set and registers a
 * FriendItemClickListener on activity.friendsList. Each tap reaches toggleSelection, which flips
 * the friend's membership in selectedFriends and slides that row's tick with updateTick. getView
 * redraws rows and reads the same set to place the tick without animation, and getSelectedFriends
 * returns a snapshot of the set in no fixed order.
 */
package com.quaderia.clipchat.activities;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.friends.FriendsObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FriendCheckAdapter extends BaseAdapter
{
    /**
     * Membership is decided by Friend's equals and hashCode, so duplicates in the initial
     * selection collapse to one entry.
     */
    final Set<Friend> selectedFriends;
    final List<Friend> friends;
    final CheckFriendsActivity activity;
    private final LayoutInflater inflater;
    private final FriendsObserver avatarLoader;
    /**
     * Pixel size of R.dimen.tick_width; a ticked row's check view is shifted left by this amount,
     * an unticked one sits at 0.
     */
    private final int tickWidth;

    // Toggles the selection of the friend at the given position and animates its tick
    static void toggleSelection(FriendCheckAdapter adapter, int position)
    {
        final Friend friend = adapter.friends.get(position);
        // getChildAt indexes only the visible children, so the adapter position is offset by the
        // first visible position; position 12 with first visible 10 gives child 2.
        final View row = adapter.activity.friendsList.getChildAt(position - adapter.activity.friendsList.getFirstVisiblePosition());

        if (adapter.selectedFriends.contains(friend)) {
            adapter.selectedFriends.remove(friend);
            adapter.updateTick(row, false, true);
        }
        else {
            adapter.selectedFriends.add(friend);
            adapter.updateTick(row, true, true);
        }
    }

    public FriendCheckAdapter(CheckFriendsActivity activity,
                              Context context,
                              List<? extends Friend> friends,
                              FriendsObserver avatarLoader,
                              List<? extends Friend> selectedFriends)
    {
        this.activity = activity;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.friends = (List<Friend>)friends;

        this.selectedFriends = new HashSet<Friend>(selectedFriends);

        this.tickWidth = context.getResources().getDimensionPixelSize(R.dimen.tick_width);

        this.avatarLoader = avatarLoader;

        // The list is held by reference, not copied, so this reorders the caller's list too;
        // getView, getItemId and toggleSelection all index this sorted order.
        Collections.sort(this.friends, new FriendNameComparator(this, activity));

        // Clicks on friendsList come back into this adapter's toggleSelection through
        // FriendItemClickListener.
        activity.friendsList.setOnItemClickListener(new FriendItemClickListener(this, activity));
    }

    /**
     * Moves the row's friend_check view to -tickWidth when ticked and back to 0 when not. Taps
     * animate over 200 ms, while getView sets the translation at once so a recycled row shows the
     * right state immediately.
     */
    final void updateTick(View row, boolean tickPresent, boolean animate)
    {
        final View tick = row.findViewById(R.id.friend_check);
        if (tickPresent) {
            if (animate) tick.animate().setDuration(200).translationX(-tickWidth);
            else tick.setTranslationX(-tickWidth);
        }
        else {
            if (animate) tick.animate().setDuration(200).translationX(0);
            else tick.setTranslationX(0);
        }
    }

    @Override
    public final int getCount()
    {
        return friends.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return friends.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // The id comes from the name's hash, so two friends with the same name share an id.
        return friends.get(position).getName().hashCode();
    }

    public final List<Friend> getSelectedFriends()
    {
        // A new list on each call, so the caller can change it without touching the adapter's set.
        return new ArrayList<Friend>(selectedFriends);
    }

    @Override
    public final View getView(int position, View view, ViewGroup container)
    {
        // We create a view if we need to
        if (view == null) view = inflater.inflate(R.layout.item_friend_check, container, false);

        // A recycled view keeps its earlier contents, so the name, avatar, note and tick below are
        // all reset for this friend.
        Friend friend = friends.get(position);

        // Add a name label
        TextView nameView = (TextView)view.findViewById(R.id.friend_name);
        nameView.setText(friend.getName());

        ImageView avatar = (ImageView)view.findViewById(R.id.friend_avatar);
        avatarLoader.loadAvatar(friend.getAvatarUrl(), avatar);

        TextView noteView = (TextView)view.findViewById(R.id.friend_txt_note);
        String note = friend.getDisplayName();
        // With no display name the note line is hidden and the name centred; otherwise the name is
        // aligned to the bottom above the shown note.
        if (note == null || note.length() == 0) {
            nameView.setGravity(Gravity.CENTER);
            noteView.setVisibility(View.GONE);
        }
        else {
            nameView.setGravity(Gravity.BOTTOM);
            noteView.setText(note);
            noteView.setVisibility(View.VISIBLE);

        }

        // Add a tick if we need to
        updateTick(view, selectedFriends.contains(friend), false);

        return view;
    }
}
