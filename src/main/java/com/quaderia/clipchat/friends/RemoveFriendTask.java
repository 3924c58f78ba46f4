/*
 * Removes a friend off the UI thread in three steps: it queues a DeleteFriendTask, deletes the
 * local database row and drops the entry from the manager's friends collection. It then shows a
 * toast and calls onFinished when a callback is set.
 */
package com.quaderia.clipchat.friends;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quaderia.clipchat.R;
import com.quaderia.clipchat.db.Friend;
import com.quaderia.clipchat.db.dao.Database;
import com.quaderia.clipchat.network.queue.DeleteFriendTask;
import com.quaderia.clipchat.network.queue.TaskQueue;

/**
 * Result codes: 0 removed, 1 no local friend record. There is no onPreExecute, so callback.onActionStarted
 * is never called.
 */
public final class RemoveFriendTask extends AsyncTask<Object, Object, Object> {
	
	private final Context context;
	private final FriendManager manager;
	private final String username;
	private final FriendActionCallback callback;
	
	@Override
	protected Object doInBackground(Object... params) {
		// Try to remove friend
		Friend friend = manager.getFriend(username);
		boolean removed;
		if (friend == null) {
			removed = false;
		} else {
			// This is queued before the local delete, and the queued task carries only the
			// username, so it does not depend on the row that is deleted next.
			TaskQueue.getInstance(manager.context).add(new DeleteFriendTask(username));
			Database.getSession().getFriendDao().delete(friend);
			// The key here is friend.getName(), the name on the stored record, rather than the
			// username argument.
			manager.friends.remove(friend.getName());
			removed = true;
		}
		if (removed) {
			return 0;
		}
		
		// Something went wrong
		return 1;
	}
	
	@Override
	protected void onPostExecute(Object param) {
		switch ((Integer)param) {
			case 0:
				// Friend successfully removed
				Toast.makeText(context, String.format(context.getString(R.string.removefriend_removed), username), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Something went wrong
				Toast.makeText(context, String.format(context.getString(R.string.removefriend_error), username), Toast.LENGTH_SHORT).show();
				break;
		}
		if (callback != null) {
			callback.onFinished();
		}
	}
	
	public RemoveFriendTask(Context ctx, FriendManager manager, String username, FriendActionCallback callback) {
		this.context = ctx;
		this.manager = manager;
		this.username = username;
		this.callback = callback;
	}
}
