/*
 * Base for the group picker. Subclasses set listView, emptyView and friendsManager, and every
 * onResume rebuilds a CheckableFriendAdapter from friendsManager's current groups.
 */
package com.quaderia.clipchat.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.quaderia.clipchat.db.FriendGroup;
import com.quaderia.clipchat.friends.FriendCheckListener;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.friends.CheckableFriendAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for sending to groups
 */
public class SendGroupsBaseFragment extends Fragment {

    protected ListView listView;
    protected View emptyView;
    
    private CheckableFriendAdapter adapter;
    
    protected FriendManager friendsManager;
    
    protected final void applyEmptyView() {
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onResume() {
        super.onResume();
        List<FriendGroup> list = friendsManager.getGroups();
        // A fresh adapter, with a new empty list as its last argument, is made on each resume. The
        // activity must implement FriendCheckListener.
        adapter = new CheckableFriendAdapter(getActivity(), listView, list, new ArrayList<FriendGroup>());
        adapter.setListener((FriendCheckListener) getActivity());
        listView.setAdapter(adapter);
    }
}
