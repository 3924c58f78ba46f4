package com.quaderia.clipchat.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.friends.AvatarLoader;
import com.quaderia.clipchat.friends.FriendsService;

import java.util.List;

/**
 * Friend picker fragment for sending to one or more people
 */
public final class SendFriendsFragment extends SearchableFriendsFragment {

    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler();
    
    private View rootView;
    
    public SendFriendsFragment() {
        // Required empty public constructor
    }

    /**
     * Both collaborators are assigned before super.onCreate, so the base class has them for the
     * whole lifecycle.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        friendsCache = AvatarLoader.getInstance(getActivity());
        friendsManager = FriendsService.getInstance(getActivity());
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Fragment's default onCreateView returns null, so the layout is normally inflated here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sendfriends, container, false);
        }
        return rootView;
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView reads rootView, so these lookups work only after onCreateView.
        listView = (ListView) findView(R.id.sendfriends_list);
        emptyView = findView(R.id.sendfriends_list_empty);
        ((AvatarLoader)friendsCache).release();
        ((FriendsService)friendsManager).reset();
        // The footer must exist before the first list arrives, because setFriends builds the
        // adapter with it.
        this.addFooter();
        // DbBundle events only come with changes, so the current list is shown at once.
        setFriends(friendsManager.getFriends());
    }
    
    private View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
    
    // events may arrive off the main thread, so the list is applied through the handler
    @Override
    public final void setFriends(List<Friend> friends) {
        handler.post(new SetFriendsRunnable(this, friends));
    }
    
    /**
     * Runs on the handler's thread and skips the posting override to apply the list directly.
     */
    void superSetFriends(List<Friend> friends) {
        super.setFriends(friends);
    }
}
