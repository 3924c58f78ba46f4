/*
 * Sends a report for one user off the UI thread through FriendManager.reportUser, passing both the
 * username and the numeric user id. It then toasts the outcome and calls onFinished, and
 * onActionStarted runs first when a callback is set.
 */
package com.quaderia.clipchat.friends;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quaderia.clipchat.R;

public final class ReportUserTask extends AsyncTask<Object, Object, Object> {
	
	private Context context;
	private FriendManager manager;
	private final FriendActionCallback callback;
	private String username;
	private long userId;
	
	@Override
	protected Object doInBackground(Object... params) {
		if (manager.reportUser(username, userId)) {
			return 0;
		}
		return 1;
	}
	
	@Override
	protected void onPostExecute(Object param) {
		// Code 0 means reportUser returned true and code 1 means it returned false; either toast
		// shows the username.
		switch ((Integer)param) {
			case 0:
				Toast.makeText(context, String.format(context.getString(R.string.reportuser_reported), username), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(context, String.format(context.getString(R.string.reportuser_error), username), Toast.LENGTH_SHORT).show();
				break;
		}
		if (callback != null) {
			callback.onFinished();
		}
	}
	
	public ReportUserTask(Context ctx, FriendManager manager, String username, long userId, FriendActionCallback callback) {
		this.context = ctx;
		this.manager = manager;
		this.callback = callback;
		this.username = username;
		this.userId = userId;
	}
	
	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onActionStarted();
		}
	}
}
