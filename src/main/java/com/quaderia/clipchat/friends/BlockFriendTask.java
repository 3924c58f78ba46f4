/*
 * Blocks a user off the UI thread and reports the outcome with a toast, calling onActionStarted
 * before the work and onFinished after it.
 */
package com.quaderia.clipchat.friends;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quaderia.clipchat.R;

public final class BlockFriendTask extends AsyncTask<Object, Object, Object> {
	
	private Context context;
	private FriendManager manager;
	private final FriendActionCallback callback;
	private String username;
	
	@Override
	protected Object doInBackground(Object... params) {
		// Blocking is only tried for a current friend: the && short-circuits, so a non-friend
		// gives code 1 without blockFriend being called.
		if (manager.isFriend(username) && manager.blockFriend(username)) {
			return 0;
		}
		return 1;
	}
	
	@Override
	protected void onPostExecute(Object param) {
		// Code 0 means blocked, and code 1 means not a friend or blockFriend returned false; both
		// toasts show the username.
		switch ((Integer)param) {
			case 0:
				// Friend successfully blocked
				Toast.makeText(context, String.format(context.getString(R.string.blockfriend_blocked), username), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Something went wrong
				Toast.makeText(context, String.format(context.getString(R.string.blockfriend_error), username), Toast.LENGTH_SHORT).show();
				break;
		}
		if (callback != null) {
			callback.onFinished();
		}
	}
	
	public BlockFriendTask(Context ctx, FriendManager manager, String username, FriendActionCallback callback) {
		this.context = ctx;
		this.manager = manager;
		this.callback = callback;
		this.username = username;
	}
	
	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onActionStarted();
		}
	}
}
