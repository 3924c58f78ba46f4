/*
 * Unblocks a friend off the main thread and reports the result in a toast, with the optional
 * callback's start and finish calls around the whole run.
 */
package com.quaderia.clipchat.friends;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quaderia.clipchat.R;

final public class UnblockFriendTask extends AsyncTask {
	private FriendManager friendsManager;
	private String username;
	private Context context;
	private final FriendActionCallback callback;

	@Override
	protected Object doInBackground(Object[] arguments) {
		// Gives 1 if the user is not followed, is not found as a friend, or the manager's unblock
		// returns false, and 0 only after unblock succeeds. The checks run in that order, so
		// unblock is tried only for a followed, known friend.
		if (!friendsManager.isFollowing(username) || (friendsManager.getFriend(username) == null? true : !friendsManager.unblock(username)))
			return 1; //ERROR
		return 0; //Success.
	}

	public UnblockFriendTask(Context ctx, FriendManager manager, String username, FriendActionCallback callback) {
		this.context = ctx;
		this.friendsManager = manager;
		this.callback = callback;
		this.username = username;
	}

	@Override
	protected void onPreExecute() {
		if (callback != null)
			callback.onActionStarted();
	}
	
	
	@Override
	protected void onPostExecute(Object result) {
		// The Integer from doInBackground picks the toast, and both strings take the username.
		switch ((Integer) result) {
		case 0: //Unblocked the friend
			Toast.makeText(context, String.format(context.getString(R.string.unblockfriend_unblocked), username), Toast.LENGTH_SHORT).show();
			break;
			
		case 1: //Error
			Toast.makeText(context, String.format(context.getString(R.string.unblockfriend_error), username), Toast.LENGTH_SHORT).show();
			break;
		}
		// onActionStarted and onFinished bracket every run, whatever the result.
		if (callback != null)
			callback.onFinished();
	}
}
