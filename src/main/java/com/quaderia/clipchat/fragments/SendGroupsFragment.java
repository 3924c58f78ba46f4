/*
 * Concrete group picker. onCreate takes the FriendsService singleton as friendsManager, and
 * onCreateView inflates the groups layout. onViewCreated finds the list and empty views, resets
 * the service and attaches the empty view, and the base onResume then fills the list.
 */
package com.quaderia.clipchat.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.friends.FriendsService;

/**
 * Fragment for sending to groups
 */
public final class SendGroupsFragment extends SendGroupsBaseFragment {

    private View rootView;
        
    public SendGroupsFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base onResume can read groups from it.
        friendsManager = FriendsService.getInstance(getActivity());
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The base classes leave onCreateView as Fragment's default, which returns null, so the
        // layout is inflated here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sendgroups, container, false);
        }
        return rootView;
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) findView(R.id.sendgroups_list);
        emptyView = findView(R.id.sendgroups_list_empty);
        ((FriendsService)friendsManager).reset();
        this.applyEmptyView();
    }
    
    private View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
