/*
 * Shows every friend group with a checkbox. The groups that already contain the friend named by
 * the "username" extra start out checked. On leaving, each group's membership is compared with the
 * selection. Each group that changed is written to the database, one EditFriendGroupsTask is
 * queued with the added and removed groups, and the friend manager is notified.
 */
package com.quaderia.clipchat.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.db.FriendGroup;
import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.friends.CheckableFriendAdapter;
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.network.queue.EditFriendGroupsTask;
import com.quaderia.clipchat.network.queue.TaskQueue;

import java.util.ArrayList;
import java.util.List;

public class CheckGroupsActivity extends FragmentActivity {

	protected FriendManager friendStore;

	protected ListView groupsList;

	protected View emptyView;

	private CheckableFriendAdapter groupsAdapter;

	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar aBar = getActionBar();
		aBar.setHomeButtonEnabled(true);
		aBar.setDisplayHomeAsUpEnabled(true);
	}

	protected final void loadGroups() {
		// We need a valid username to work on this.
		if (getIntent() == null || getIntent().getExtras() == null) {
			this.finish();
			return;
		}
		username = getIntent().getExtras().getString("username");
		// Grab the groups.
		groupsList.setEmptyView(emptyView);
		List<FriendGroup> groups = friendStore.getGroups();
		Friend friend = friendStore.getFriend(username);
		if (friend == null) {
			this.finish();
		}
		ArrayList<FriendGroup> checkedGroups = new ArrayList<FriendGroup>();
		for (FriendGroup group : groups) {
			// A group counts as checked when its resolved friend list contains this friend, so the
			// test relies on Friend equality.
			if (group.resolveFriends(friendStore).contains(friend)) {
				checkedGroups.add(group);
			}
		}
		groupsAdapter = new CheckableFriendAdapter(this, groupsList, groups,
				checkedGroups);
		groupsList.setAdapter(groupsAdapter);
	}

	protected final void exitScreen() {
		// finish only schedules closing. The save still runs, and the transition set inside
		// saveGroupChanges applies to this exit.
		finish();
		saveGroupChanges();
	}

	protected final void confirmExit() {
		finish();
		saveGroupChanges();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		saveGroupChanges();
	}

	private void saveGroupChanges() {
		overridePendingTransition(R.anim.alpha_in, R.anim.slide_down);

		// The adapter's selection holds FriendGroup objects here, compared against groupMap values
		// below.
		List<FriendGroup> selectedGroups = groupsAdapter.getSelectedFriends();

		// groupMap is loaded on demand when null, because the loop below iterates it.
		if (friendStore.groupMap == null) {
			friendStore.loadGroupMap();
		}
		// If the friend no longer resolves, nothing is written and no task is queued.
		Friend friend = friendStore.getFriend(username);
		if (friend != null) {
			List<FriendGroup> added = new ArrayList<FriendGroup>();
			List<FriendGroup> removed = new ArrayList<FriendGroup>();

			// Example: the friend is in A and B, and the selection is B and C. A lands in removed,
			// C in added, and B is neither updated nor listed.
			for (FriendGroup group : friendStore.groupMap.values()) {
				List<Friend> groupFriends = group.resolveFriends(friendStore);
				if (selectedGroups.contains(group)) {
					if (!groupFriends.contains(friend)) {
						added.add(group);

						// The resolved list is edited and set back on the group, then only that
						// group's row is updated.
						groupFriends.add(friend);
						group.setFriends(groupFriends);
						Database.getSession().getFriendGroupDao().update(group);
					}
				} else {
					if (groupFriends.contains(friend)) {
						removed.add(group);

						groupFriends.remove(friend);
						group.setFriends(groupFriends);
						Database.getSession().getFriendGroupDao().update(group);
					}
				}
			}

			// One task is queued per save, even when both lists are empty.
			TaskQueue.getInstance(friendStore.context).add(
					new EditFriendGroupsTask(username, added, removed));

			// Update the local friend manager.
			friendStore.notifyChanged();
		}
	}
}
