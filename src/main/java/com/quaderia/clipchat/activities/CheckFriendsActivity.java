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
import com.quaderia.clipchat.friends.FriendManager;
import com.quaderia.clipchat.friends.FriendsObserver;
import com.quaderia.clipchat.network.queue.EditGroupFriendsTask;
import com.quaderia.clipchat.network.queue.TaskQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits which friends belong to one group. Changes are saved when the screen is left by Back, Up
 * or Done.
 */
public class CheckFriendsActivity extends FragmentActivity {

	protected FriendManager friendStore;

	protected FriendsObserver avatarLoader;

	protected ListView friendsList;

	protected View emptyView;

	private FriendCheckAdapter listAdapter;

	private long groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar aBar = getActionBar();
		aBar.setHomeButtonEnabled(true);
		aBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Expects the intent to carry a long "id" extra naming an existing group.
	 */
	protected final void loadGroup() {
		// We need a valid group to work on this.
		groupId = getIntent().getExtras().getLong("id");
		// Grab the group
		FriendGroup group = friendStore.getGroup(groupId);

		// Set the name of the activity.
		getActionBar().setTitle(group.getName());

		// Now, time to load the friends!
		listAdapter = new FriendCheckAdapter(this, this,
				friendStore.getFriends(), avatarLoader, group.resolveFriends(friendStore));

		// The empty view replaces the list while the adapter has no rows.
		friendsList.setEmptyView(emptyView);
		friendsList.setAdapter(listAdapter);
	}

	@Override
	public void onBackPressed() {
		// The save runs after super.onBackPressed has finished the activity. All three exit paths
		// save the same way.
		super.onBackPressed();
		saveGroupChanges();
	}

	protected final void exitScreen() {
		finish();
		saveGroupChanges();
	}

	protected final void confirmExit() {
		finish();
		saveGroupChanges();
	}

	private void saveGroupChanges() {
		// This exit animation applies to the finish() that was already called.
		overridePendingTransition(R.anim.alpha_in, R.anim.slide_down);

		List<Friend> selectedFriends = listAdapter.getSelectedFriends();

		// Grab the group
		FriendGroup originalGroup = friendStore.groupMap.get(groupId);
		// Let's compare the current and selected friends.
		List<Friend> added = new ArrayList<Friend>();
		List<Friend> removed = new ArrayList<Friend>();
		// Membership is matched with List.contains, so Friend equality decides the diff. Example:
		// original {a, b}, selected {b, c} gives removed [a] and added [c].
		List<Friend> original = originalGroup.resolveFriends(friendStore);

		// Check for removed friends.
		for (Friend friend : original) {
			if (!selectedFriends.contains(friend)) {
				removed.add(friend);
			}
		}
		// Check for added friends.
		for (Friend friend : selectedFriends) {
			if (!original.contains(friend)) {
				added.add(friend);
			}
		}

		// Update the group.
		originalGroup.setFriends(selectedFriends);

		// We have the selection now, time to commit the changes.
		Database.getSession().getFriendGroupDao().update(originalGroup);

		// Add a new task to the task queue for a server update.
		TaskQueue.getInstance(friendStore.context).add(
				new EditGroupFriendsTask(originalGroup.getId(), added, removed));

		// Update the local friend manager.
		friendStore.notifyChanged();
	}
}
