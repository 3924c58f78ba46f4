/*
 * Saves the dialog's text as the friend's display name: it updates the friend in the local
 * database, queues a StoreFriendNoteTask carrying the id and note, and asks the manager to notify
 * its listeners. Nothing happens if the id no longer resolves to a friend.
 */
package com.quaderia.clipchat.friends;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.network.queue.StoreFriendNoteTask;
import com.quaderia.clipchat.network.queue.TaskQueue;

final class NoteSaveListener implements DialogInterface.OnClickListener {

	final EditText noteInput;
	final FriendNoteDialog dialog;

	NoteSaveListener(FriendNoteDialog dialog, EditText noteInput) {
		this.dialog = dialog;
		this.noteInput = noteInput;
	}


	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		FriendManager manager = dialog.friendsManager;
		String userId = dialog.userId;
		String note = noteInput.getText().toString();
		Friend friend = manager.getFriend(userId);
		if (friend != null) {
			friend.setDisplayName(note);
			Database.getSession().getFriendDao().update(friend);
			StoreFriendNoteTask task = new StoreFriendNoteTask(userId, note);
			TaskQueue.enqueue(manager.context, task);
			manager.notifyChanged();
		}
	}
}
