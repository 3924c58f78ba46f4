/*
 * Runs a follow request for one username off the UI thread. doInBackground asks the FriendManager
 * whether the user is already a friend and then tries to add them, and onPostExecute turns the
 * resulting code into a toast on the UI thread. The callback hears onActionStarted before the work
 * and onFinished after any toast.
 */
package com.quaderia.clipchat.friends;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quaderia.clipchat.R;

public final class AddFriendTask extends AsyncTask<Object, Object, Object> {
	
	private Context context;
	private FriendManager manager;
	private final FriendActionCallback callback;
	private String username;
	
	@Override
	protected Object doInBackground(Object... params) {
		// Check if the user already exists
		if (manager.isFriend(username)) {
			// Code 1 returns before addFriend is called, so an existing friend is never added
			// twice.
			return 1;
		}
		
		// Try to add the friend
		if (manager.addFriend(username)) {
			return 0;
		}
		
		// Something went wrong
		return 2;
	}
	
	@Override
	protected void onPostExecute(Object param) {
		// Codes are 0 added (no toast), 1 already a friend and 2 addFriend returned false; both
		// toasts fill the username into the string resource.
		switch ((Integer)param) {
			case 0:
				// Friend successfully added, nothing to do here
				break;
			case 1:
				// friend already exist
				Toast.makeText(context, String.format(context.getString(R.string.addfriend_exists), username), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// Something went wrong
				Toast.makeText(context, String.format(context.getString(R.string.addfriend_error), username), Toast.LENGTH_SHORT).show();
				break;
		}
		if (callback != null) {
			callback.onFinished();
		}
	}
	
	public AddFriendTask(Context ctx, FriendManager manager, String username, FriendActionCallback callback) {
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
