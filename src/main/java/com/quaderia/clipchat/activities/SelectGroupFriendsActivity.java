/*
 * Lists the members of one friend group. initViews reads the group id from the intent, and closes
 * the screen if there are no extras. Each onResume reloads the group from groupStore, builds a
 * fresh adapter, starts the observer and registers on the default EventBus. onPause undoes the
 * last two steps. Any Flags event received while resumed closes the screen.
 */
package com.quaderia.clipchat.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.quaderia.clipchat.Flags;
import com.quaderia.clipchat.R;
import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.db.FriendGroup;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.friends.FriendsObserver;

import java.util.List;

public class SelectGroupFriendsActivity extends FragmentActivity
{

    protected View emptyView;

    protected ListView friendsList;

    protected FriendsObserver friendsObserver;
    protected FriendManager groupStore;
    FriendGroup group;
    FriendsListAdapter adapter;
    private long groupId;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected final void initViews() {
        // Without extras there is no group id to show, so the activity finishes before touching
        // the list.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }
        friendsList.setEmptyView(emptyView);
        // getLong yields 0 when "id" is absent, and onResume then looks up group 0.
        groupId = getIntent().getExtras().getLong("id");
        friendsList.setOnItemClickListener(new SelectGroupFriendsItemListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The group is reloaded on every resume, so changes made while paused are shown; if the
        // group is gone, the screen closes.
        group = groupStore.getGroup(groupId);
        if (group == null) {
            finish();
            return;
        }
        getActionBar().setTitle(group.getName());
        List<Friend> friends = group.resolveFriends(groupStore);
        adapter = new FriendsListAdapter(this, friendsObserver, friends);
        friendsList.setAdapter(adapter);
        friendsObserver.start();
        // Registration here is matched by unregister in onPause, so events are only delivered
        // while the screen is in the foreground.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        friendsObserver.stop();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Any Flags event posted to the default bus while resumed closes this screen.
     */
    public void onEventMainThread(Flags flags) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
