/*
 * Base for friend-picker screens with a search box. Subclasses assign listView, emptyView and both
 * collaborators, call addFooter, then pass lists to setFriends, as DbBundle events received while
 * resumed also do. friends keeps the full list. Text typed into the menu's search field runs
 * filterFriends, which gives only matches to the one StickyFriendAdapter, and currentQuery holds
 * the last applied query so an unchanged one is skipped.
 */
package com.quaderia.clipchat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.quaderia.clipchat.DbBundle;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.friends.FriendsObserver;
import com.quaderia.clipchat.friends.SelectionListener;
import com.quaderia.clipchat.friends.StickyFriendAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SearchableFriendsFragment extends Fragment implements TextWatcher {

    protected ListView listView;
    protected View emptyView;
    protected EditText searchInput;
    
    private View footerView;
    private StickyFriendAdapter adapter;
    
    protected FriendManager friendsManager;
    protected FriendsObserver friendsCache;
    
    /**
     * Full unfiltered list. Filtering never replaces it, only the adapter's contents.
     */
    private List<Friend> friends;

    private String currentQuery = "";
    
    public SearchableFriendsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu, and so searchInput, to be set up at all.
        setHasOptionsMenu(true);
    }
    
    /**
     * Must run after listView and emptyView are set and before the first setFriends, since the
     * adapter takes footerView when it is created.
     */
    protected final void addFooter() {
        listView.setEmptyView(emptyView);
        
        footerView = new View(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        footerView.setLayoutParams(params);
        listView.addFooterView(footerView);

    }
    
    @Override
    public void onResume() {
        super.onResume();
        // DbBundle events reach onEvent only while resumed. friendsCache must already be assigned
        // by the subclass.
        EventBus.getDefault().register(this);
        friendsCache.start();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        friendsCache.stop();
    }
    
    /**
     * A null list is ignored. The first call builds the adapter, which needs the activity to be a
     * SelectionListener; later calls reuse it.
     */
    protected void setFriends(List<Friend> friendz) {
        if (friendz == null) {
            return;
        }
        friends = friendz;
        if (adapter == null) {
            adapter = new StickyFriendAdapter(getActivity(),
                    listView, footerView, friendsCache, friends, (SelectionListener) getActivity());
        } else {
            adapter.setFriends(friends);
        }
        listView.setAdapter(adapter);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_sendfriends_frag, menu);
        MenuItem searchMenu = menu.findItem(R.id.menu_sendfriends_search);
        View searchView = searchMenu.getActionView();
        searchInput = (EditText) searchView.findViewById(R.id.sendfriends_search);
        searchInput.addTextChangedListener(this);
        searchMenu.setOnActionExpandListener(new SearchMenuExpandListener(this));
    }
    
    /**
     * Requires setFriends to have created the adapter first.
     */
    public final void setSelected(Set<String> keys) {
        adapter.setCheckedKeys(keys);
    }
    
    public final void clearSearch() {
        filterFriends("");
    }
    
    /**
     * Empty text matches everyone. Otherwise a friend matches if the text, lowercased with the
     * default locale, is a substring of the lowercased name or of the non-null display name. For
     * example, query "AN" matches name "dana" or display name "Anna".
     */
    void filterFriends(String text) {
        if (friends == null || adapter == null) {
            return;
        }
        if (!text.equals(currentQuery)) {
            ArrayList<Friend> list = new ArrayList<Friend>();
            for (Friend f : friends) {
                boolean match = false;
                if (text == null || text.length() == 0) {
                    match = true;
                } else if (f.getName().toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) {
                    match = true;
                } else if (f.getDisplayName() != null && f.getDisplayName().toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) {
                    match = true;
                }
                if (match) {
                    list.add(f);
                }
            }
            adapter.setFriends(list);
            listView.setAdapter(adapter);
            // Stored only after the adapter holds the filtered list, so the next identical query
            // is skipped.
            currentQuery = text;
        }
    }
    
    /**
     * Runs on the thread that posted the DbBundle. Subclasses needing the UI thread override
     * setFriends.
     */
    public void onEvent(DbBundle data) {
        this.setFriends(data.friends);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.filterFriends(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }    
}
